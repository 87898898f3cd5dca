/*
 * Runs one in-app top-up. onPayLoader asks RechargeLoader for an order. PayRechargeListener then
 * receives the order result and later the payment result. onComplete ends the flow: it unregisters
 * any WeChat receiver and reports to OnPayLinstener with the requested amount. For Alipay the
 * loader carries out the payment directly. For WeChat, the installed app is checked, a receiver is
 * registered for the pay broadcast, and only a success broadcast leads on to the server query.
 * pay_type, money and mWxItem are kept between these callbacks, so one instance serves one payment
 * at a time.
 */
package org.brarotec.recharge;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.brarotec.R;
import com.brarotec.wxapi.WeiXinApi;

import org.brarotec.data.MyApplication;
import org.brarotec.data.V_C_Client;
import org.brarotec.log.LcptToast;

/**
 * 站内支付：tops the wallet up by exactly the price of an in-app purchase through Alipay (100)
 * or WeChat pay (300), using the same recharge order as the recharge screens. The caller buys
 * with the balance once onPayComplete reports success.
 */
public class PayLoader {

	private Activity mActivity;
	private MyApplication mApp;
	private OnPayLinstener listener;
	private RechargeLoader mLoader;
	private RechargeClient mClient;
	private LcptToast mToast;
	private PayRechargeListener mRechargeListener;
	private WeixinPayReceiver mReceiver;

	private int pay_type;
	private int money;
	private WeixinPayItem mWxItem;

	public PayLoader(Activity mActivity, OnPayLinstener listener) {
		this.mActivity = mActivity;
		this.listener = listener;
		this.mApp = (MyApplication) mActivity.getApplication();
		this.mLoader = RechargeLoader.getInstance(mApp);
		this.mClient = RechargeClient.getInstance(mApp);
		this.mToast = LcptToast.getToast(mActivity);
		this.mRechargeListener = new PayRechargeListener();
	}

	/**
	 * @param pay_type 100 支付宝, 300 微信
	 * @param money price in fen
	 */
	public void onPayLoader(int pay_type, int money) {
		// These are kept in fields because the order result arrives later, through the listener,
		// and both onPayIdSuccess and onComplete read them.
		this.pay_type = pay_type;
		this.money = money;
		// A price that matches a table entry uses that entry's serial number.
		String serial = "";
		// The price in fen is looked up in the price table. With prices {600, 1200} and money
		// 1200, index 1 picks the serial at index 1. The loop is bounded by both arrays, so a
		// shorter serial array is never indexed past its end. With no match, serial stays "".
		int[] prices = mClient.getIbeansMoney();
		for (int i = 0; i < prices.length && i < mClient.getIdouSerial().length; i++) {
			if (prices[i] == money) {
				serial = mClient.getIdouSerial()[i];
				break;
			}
		}
		// money / 100 is integer division, so 1250 fen gives 12.
		mLoader.onGetPayId(V_C_Client.RechargeAddress, V_C_Client.RechargePort,
				mApp.getUserInfo().getUser_id(), money, serial, money / 100, mRechargeListener);
	}

	private void onPayIdSuccess(RechargeInfo mInfo) {
		// Each branch needs both the channel the user chose and that channel being offered in the
		// order reply. Any other case ends the flow as failed.
		if (pay_type == 100 && mInfo.containsPayListItem(100)) {
			AlixPayItem mAlixItem = mInfo.getAlixPay();
			mAlixItem.setProductDesc(mClient.getProductdesc());
			mAlixItem.setProductName(mClient.getIbeansProduct(mInfo.getMoney()));
			mLoader.onAlixPay(mActivity, mInfo.getOrderId(), mAlixItem, mRechargeListener);
		} else if (pay_type == 300 && mInfo.containsPayListItem(300)) {
			WeiXinApi weiXinPay = new WeiXinApi(mActivity);
			// Both WeChat checks fail the flow before any receiver is registered, so onComplete
			// has nothing to unregister on these paths.
			if (!weiXinPay.isWXAppInstalled()) {
				mToast.showToast(R.string.login_token_not_wx);
				onComplete(false);
				return;
			}
			if (!weiXinPay.isWXAppSupportAPI()) {
				mToast.showToast(R.string.login_token_wx_apk);
				onComplete(false);
				return;
			}
			mWxItem = mInfo.getWeixinPayItem();
			mWxItem.setProductName(mClient.getIbeansProduct(mInfo.getMoney()));
			mWxItem.setOrderId(mInfo.getOrderId());
			// The receiver is registered before the pay request starts, so it is already listening
			// when the result broadcast comes. onComplete unregisters it.
			onRegisterReceiver();
			mLoader.onWeixinPayRecharge(mWxItem, mRechargeListener);
		} else {
			// The server did not offer the chosen channel.
			onComplete(false);
		}
	}

	private void onRegisterReceiver() {
		mReceiver = new WeixinPayReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.brarotec.data.weixin.pay.receiver");
		// From Android 13 a receiver export flag can be passed. RECEIVER_NOT_EXPORTED keeps
		// broadcasts from other apps away from this receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, filter);
		}
	}

	private void onComplete(boolean isSuccess) {
		// Clearing mReceiver after unregistering means a second onComplete does not unregister it
		// again, which would throw IllegalArgumentException.
		if (mReceiver != null) {
			mActivity.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		listener.onPayComplete(isSuccess, money);
	}

	public interface OnPayLinstener {
		void onPayComplete(boolean isSuccess, int money);
	}

	class PayRechargeListener implements OnRechargeListener {

		@Override
		public void onPayIdComplete(boolean isSuccess, RechargeInfo mInfo) {
			if (isSuccess) {
				onPayIdSuccess(mInfo);
			} else {
				mToast.showToast("获取订单号失败");
				onComplete(false);
			}
		}

		@Override
		public void onPayComplete(boolean isSuccess) {
			onComplete(isSuccess);
		}
	}

	/**
	 * WeChat reports its result as "pay.ret": 0 paid (then the server is polled), otherwise failed
	 * or cancelled.
	 */
	class WeixinPayReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra reads as -2 and counts as failure, like any value other than 0.
			if (intent.getIntExtra("pay.ret", -2) == 0) {
				mLoader.onWeixinPayResult(mWxItem, mRechargeListener);
			} else {
				onComplete(false);
			}
		}
	}
}
