/*
 * Holds the recharge screen's state and actions: it reads the amount tables from RechargeClient,
 * asks RechargeLoader for an order ID for a chosen entry, and opens RechargePayActivity with the
 * returned RechargeInfo. Fixed buttons pass indices 0 to 2 directly. Higher indices come from a
 * picker whose items carry their table index as a tag, and that index is kept in the index field
 * until the 'other' button is pressed. A broadcast receiver registered here lets the balance be
 * redrawn when the app signals it.
 */
package com.brarotec.recharge;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.brarotec.R;

import org.brarotec.data.MyApplication;
import org.brarotec.data.V_C_Client;
import org.brarotec.dialog.ClickData;
import org.brarotec.dialog.ClickItem;
import org.brarotec.log.LcptToast;
import org.brarotec.logic.TextLogic;
import org.brarotec.recharge.OnRechargeListener;
import org.brarotec.recharge.RechargeClient;
import org.brarotec.recharge.RechargeInfo;
import org.brarotec.recharge.RechargeLoader;

public class RechargeLogic {

	private RechargeActivity mActivity;
	private MyApplication mApp;
	private LcptToast mToast;
	private TextLogic mTextLogic; // 字符方法
	private RechargeReceiver mReceiver;
	private RechargeClient mClient;
	private RechargeLoader mLoader;
	private ClickData mClickData;

	public RechargeLogic(RechargeActivity mActivity) {
		this.mActivity = mActivity;
		mApp = (MyApplication) mActivity.getApplication();
		mClient = RechargeClient.getInstance(mApp);
		mLoader = RechargeLoader.getInstance(mApp);
		mToast = LcptToast.getToast(mActivity);
		mTextLogic = TextLogic.getIntent();
		mActivity.onShowMoney(mTextLogic.getPayMoney(mApp.getUserInfo()
				.getBalance())); // 显示余额
		mClickData = new ClickData();
		init();
	}

	private void init() {
		mClickData.setTitle("选择更多");
		int[] Ibeans = mClient.getIbeans();
		// Entries below 3 belong to the fixed buttons, so the picker starts at 3; with six
		// amounts, the items get tags "3", "4" and "5".
		for (int i = 3; i < Ibeans.length; i++) {
			ClickItem item = new ClickItem();
			item.setTeg(i + "");
			item.setTitle(mApp.getString(R.string.pepper_unit, Ibeans[i]));
			mClickData.addClickItemList(item);
		}
	}

	// 注册广播
	protected void onRegisterReceiver() {
		mReceiver = new RechargeReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.brarotec.data.receiver");
		// From Android 13 the receiver is registered as not exported; older versions use the form
		// without that flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, filter);
		}
	}

	// 注销广播
	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}

	// 显示余额
	protected void onShowMoney() {
		mActivity.onShowMoney(mTextLogic.getPayMoney(mApp.getUserInfo()
				.getBalance()));
	}

	public ClickData getClickData() {
		return mClickData;
	}

	// 自定义金额点击
	private int index;

	protected void onListItemDialog(ClickItem item) {
		String tag = item.getTeg();
		try {
			// A tag that doesn't parse leaves index at its previous value.
			index = Integer.valueOf(tag);
		} catch (NumberFormatException e) {

		}
	}

	// 获取订单号
	protected void onGetPayId(int index, OnRechargeListener listener) {
		// The serial, charge amount and bean count come from three parallel tables at the same
		// index, so index must be valid for all three.
		String serial = mClient.getIdouSerial()[index];
		int chargeamount = mClient.getIbeansMoney()[index];
		int money = mClient.getIbeans()[index];
		mActivity.onShowProgressDialog(R.string.get_processing);
		mLoader.onGetPayId(V_C_Client.RechargeAddress,
				V_C_Client.RechargePort, mApp.getUserInfo().getUser_id(),
				chargeamount, serial, money, listener);
	}

	// 取消获取订单号
	protected void onCancel() {
		mLoader.onClearGetPayId();
		mActivity.onCancelProgressDialog();
	}

	// 获取订单失败
	protected void onPayIdFailure() {
		mActivity.onCancelProgressDialog();
		mToast.showToast("获取订单号失败");
	}

	// 获取订单成功
	protected void onPayIdSuccess(RechargeInfo mInfo) {
		mActivity.onCancelProgressDialog();
		mToast.showToast("获取订单号成功");
		Intent intent = new Intent(mActivity, RechargePayActivity.class);
		intent.putExtra("RechargeInfo", mInfo);
		// The order info travels as a parcelable extra under "RechargeInfo", the key
		// RechargePayLogic reads back.
		mActivity.startActivityForResult(intent, 1);
	}

	// 自定义物品
	protected void onOtherGetPayId(OnRechargeListener listener) {
		// index starts at 0, so until a picker item has been chosen this only shows a prompt.
		if (index >= 3) {
			onGetPayId(index, listener);
		} else {
			mToast.showToast("选择充值金额");
		}
	}
}
