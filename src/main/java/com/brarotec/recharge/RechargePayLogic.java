/*
 * Carries out payment for one order: the tapped list position maps to a pay type in the
 * RechargeInfo. Type 100 runs the AlixPay path through RechargeLoader, and type 300 runs the
 * WeiXin path. Results come back through the activity's OnRechargeListener, except the WeiXin
 * client result, which arrives as a broadcast to RechargePayReceiver and then reaches
 * onRevWeixinPay. A result of 0 there starts server-side verification, whose outcome again reaches
 * the listener. Success raises the cached balance, queues a request for fresh user info and closes
 * the screen; failure or cancel just closes it.
 */
package com.brarotec.recharge;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.brarotec.R;
import com.brarotec.user.UserInfoPackage;
import com.brarotec.wxapi.WeiXinApi;

import org.brarotec.data.MyApplication;
import org.brarotec.log.LcptToast;
import org.brarotec.recharge.AlixPayItem;
import org.brarotec.recharge.OnRechargeListener;
import org.brarotec.recharge.RechargeClient;
import org.brarotec.recharge.RechargeInfo;
import org.brarotec.recharge.RechargeLoader;
import org.brarotec.recharge.WeixinPayItem;

/** 付款方式逻辑 */
public class RechargePayLogic {

	private RechargePayActivity mActivity;
	private RechargeInfo mRechargeInfo; // 充值参数
	private LcptToast mToast;
	private RechargePayReceiver receiver;
	private RechargeLoader mLoader;
	private OnRechargeListener listener;
	private RechargeClient mClient;
	private MyApplication mApp;
	

	public RechargePayLogic(RechargePayActivity mActivity,
			OnRechargeListener listener) {
		this.mActivity = mActivity;
		this.listener = listener;
		mRechargeInfo = mActivity.getIntent().getParcelableExtra(
				"RechargeInfo");
		mLoader = RechargeLoader.getInstance(mActivity);
		mClient = RechargeClient.getInstance(mActivity);
		mToast = LcptToast.getToast(mActivity);
		mApp = (MyApplication) mActivity.getApplication();
	}

	public void registerReceiver() {
		receiver = new RechargePayReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.brarotec.data.weixin.pay.receiver");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(receiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(receiver, filter);
		}
	}

	public void unregisterReceiver() {
		mActivity.unregisterReceiver(receiver);
	}

	public RechargeInfo getRechargeInfo() {
		return mRechargeInfo;
	}

	protected void onItemClick(int index) {
		int pay_type = mRechargeInfo.getPayListItem(index);
		switch (pay_type) {
		// 支付宝
		case 100:
			AlixPayItem mAlixItem = mRechargeInfo.getAlixPay();
			mAlixItem.setProductDesc(mClient.getProductdesc()); // 物品详情
			mAlixItem.setProductName(mClient.getIbeansProduct(mRechargeInfo
					.getMoney())); // 物品名称
			mActivity.onShowProgressDialog(R.string.get_processing);
			mLoader.onAlixPay(mActivity, mRechargeInfo.getOrderId(), mAlixItem,
					listener);
			break;
		// 微信
		case 300:
			WeiXinApi weiXinPay = new WeiXinApi(mActivity);
			// Both checks return before the progress dialog is shown, so a missing or outdated
			// client leaves the list usable.
			if (!weiXinPay.isWXAppInstalled()) {
				mToast.showToast(R.string.login_token_not_wx);
				return;
			}
			if (!weiXinPay.isWXAppSupportAPI()) {
				mToast.showToast(R.string.login_token_wx_apk);
				return;
			}
			mActivity.onShowProgressDialog("正在充值");
			WeixinPayItem wxItem = mRechargeInfo.getWeixinPayItem();
			wxItem.setProductName(mClient.getIbeansProduct(mRechargeInfo
					.getMoney()));
			wxItem.setOrderId(mRechargeInfo.getOrderId());
			mLoader.onWeixinPayRecharge(wxItem, listener);
			break;
		default:
			break;
		}
	}

	/**
	 * The cached balance grows by money times 100, so a 10-unit order adds 1000; a base-info
	 * request for the user is then queued on the login TCP connection.
	 */
	protected void onPaySuccess() {
		mActivity.onCancelProgressDialog();
		// 刷新余额
		mApp.getUserInfo().setBalance(
				mApp.getUserInfo().getBalance() + mRechargeInfo.getMoney()
						* 100);
		byte[] data = UserInfoPackage.getIntent(mApp).onGetUserBaseInfo(
				mApp.getUserInfo().getUser_id());
		mApp.getLoginTcpManager().addSendData(false, data);
		mToast.showToast("充值成功");
		mActivity.finish();
	}

	protected void onPayFailure() {
		mActivity.onCancelProgressDialog();
		mToast.showToast("充值失败");
		mActivity.finish();
	}

	protected void onRevWeixinPay(int result) {
		switch (result) {
		// The progress dialog stays open here; it closes when the verification result reaches
		// onPaySuccess or onPayFailure through the listener.
		case 0:
			mToast.showToast("支付成功,等待验证");
			WeixinPayItem wxItem = mRechargeInfo.getWeixinPayItem();
			mLoader.onWeixinPayResult(wxItem, listener);
			break;
		case -1:
			mActivity.onCancelProgressDialog();
			mToast.showToast("支付失败");
			mActivity.finish();
			break;
		case -2:
			mActivity.onCancelProgressDialog();
			mToast.showToast("支付已取消");
			mActivity.finish();
			break;
		// Other codes are ignored, which leaves the dialog open.
		default:
			break;
		}
	}
}
