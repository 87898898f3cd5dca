/*
 * Holds one WeChat pay order (order id, amount, product name and pay URL) as a Parcelable, so it
 * can move between components. String fields default to "" and money defaults to 0. writeToParcel
 * writes, and CREATOR reads back, the four fields in one fixed order mixing strings and an int, so
 * the two must change together.
 */
package org.brarotec.recharge;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * WeChat pay order: order id, amount, product name and the pay URL the recharge server gave.
 */
public class WeixinPayItem implements Parcelable {

	private String orderId = "";
	private int money = 0;
	private String productName = "";
	private String payUrl = "";

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getPayUrl() {
		return payUrl;
	}

	public void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Same order as createFromParcel.
		dest.writeString(orderId);
		dest.writeInt(money);
		dest.writeString(productName);
		dest.writeString(payUrl);
	}

	public static final Parcelable.Creator<WeixinPayItem> CREATOR = new Creator<WeixinPayItem>() {

		@Override
		public WeixinPayItem[] newArray(int size) {
			return new WeixinPayItem[size];
		}

		@Override
		public WeixinPayItem createFromParcel(Parcel source) {
			WeixinPayItem item = new WeixinPayItem();
			// Each value is read straight into its field in the writing order. Swapping the string
			// and int reads here would misread every later field.
			item.orderId = source.readString();
			item.money = source.readInt();
			item.productName = source.readString();
			item.payUrl = source.readString();
			return item;
		}
	};

}
