package org.brarotec.recharge;

import android.content.Context;

import com.brarotec.R;

/**
 * 充值物品表：the amounts offered, read from the resources. The three arrays run in parallel: the
 * same index gives the bean count, its price in fen and its product serial number.
 */
public class RechargeClient {

	private static RechargeClient mClient = null;
	private Context mContext;

	private int[] mIbeans;
	private int[] mIbeansMoney;
	private String[] mIdouSerial;

	private RechargeClient(Context mContext) {
		this.mContext = mContext.getApplicationContext();
		mIbeans = this.mContext.getResources().getIntArray(R.array.pepper);
		mIbeansMoney = this.mContext.getResources().getIntArray(R.array.pepper_money);
		mIdouSerial = this.mContext.getResources().getStringArray(R.array.icode_array);
	}

	public static RechargeClient getInstance(Context mContext) {
		if (mClient == null) {
			mClient = new RechargeClient(mContext);
		}
		return mClient;
	}

	/** 辣椒数量 */
	public int[] getIbeans() {
		return mIbeans;
	}

	/** 价格（分） */
	public int[] getIbeansMoney() {
		return mIbeansMoney;
	}

	/** 物品流水号 */
	public String[] getIdouSerial() {
		return mIdouSerial;
	}

	/** 物品名称，例如 "100辣椒" */
	public String getIbeansProduct(int money) {
		return mContext.getString(R.string.pepper_unit, money);
	}

	/** 物品详情 */
	public String getProductdesc() {
		return mContext.getString(R.string.pepper_desc);
	}
}
