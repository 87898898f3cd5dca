/*
 * Carries one recharge order between screens as a Parcelable: the order id, the amount, the Alipay
 * and WeChat pay details, and the list of pay type codes the server offered. writeToParcel and
 * CREATOR must handle the fields in the same order.
 */
package org.brarotec.recharge;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RechargeInfo implements Parcelable {

	private String OrderId;
	private int money;
	private AlixPayItem mAlixPay;
	private WeixinPayItem wxPayItem;
	/**
	 * Holds pay type codes in the order they were added. RechargePayLogic adds 100 when Alipay
	 * details are present and 300 when a WeChat pay URL is present.
	 */
	private ArrayList<Integer> mPayList;

	public RechargeInfo() {
		OrderId = "";
		money = 0;
		mAlixPay = new AlixPayItem();
		wxPayItem = new WeixinPayItem();

		mPayList = new ArrayList<Integer>();
	}

	public ArrayList<Integer> getPayList() {
		return mPayList;
	}

	public int getPayListSize() {
		return mPayList.size();
	}

	/**
	 * The stored Integer is unboxed on return. An index outside 0..size-1 throws
	 * IndexOutOfBoundsException.
	 */
	public int getPayListItem(int index) {
		return mPayList.get(index);
	}

	/**
	 * The int is autoboxed, so contains compares by value: containsPayListItem(300) is true after
	 * addPayList(300).
	 */
	public boolean containsPayListItem(int pay_type) {
		return mPayList.contains(pay_type);
	}

	public void addPayList(int pay_type) {
		mPayList.add(pay_type);
	}

	public String getOrderId() {
		return OrderId;
	}

	public void setOrderId(String orderId) {
		this.OrderId = orderId;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public AlixPayItem getAlixPay() {
		return mAlixPay;
	}

	public WeixinPayItem getWeixinPayItem() {
		return wxPayItem;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(OrderId);
		dest.writeInt(money);
		dest.writeParcelable(mAlixPay, flags);
		dest.writeList(mPayList);
		dest.writeParcelable(wxPayItem, flags);
	}

	public static final Parcelable.Creator<RechargeInfo> CREATOR = new Parcelable.Creator<RechargeInfo>() {
		@Override
		public RechargeInfo createFromParcel(Parcel source) {
			RechargeInfo item = new RechargeInfo();
			item.OrderId = source.readString();
			item.money = source.readInt();
			item.mAlixPay = source.readParcelable(AlixPayItem.class
					.getClassLoader());
			// readList appends into the empty list made by the constructor, so it fills that list
			// rather than replacing it.
			source.readList(item.mPayList, ArrayList.class.getClassLoader());
			item.wxPayItem = source.readParcelable(WeixinPayItem.class
					.getClassLoader());
			return item;
		}

		@Override
		public RechargeInfo[] newArray(int size) {
			return new RechargeInfo[size];
		}

	};

}
