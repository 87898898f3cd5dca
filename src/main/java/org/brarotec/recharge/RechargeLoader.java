/*
 * Runs each recharge step on its own worker thread from one shared instance. Each start method
 * builds a new thread with the application object, the caller's listener and a shared Handler,
 * then starts it. Those threads post their results back through that Handler. The pay-id and
 * Alipay threads are kept so that the matching clear method can close them. The two WeChat methods
 * keep a reference but have no clear method.
 */
package org.brarotec.recharge;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import org.brarotec.data.MyApplication;

/**
 * 充值支付线程调用接口类
 */
public class RechargeLoader {

	private static RechargeLoader mRechargeLoader = null;
	private MyApplication mApp = null;

	private Handler handler = null;

	private GetPayIdThread mPayIdThread = null; // 得到支付的ID

	private AlixPayThread mAlixPayThread = null; // 支付宝

	private WeixinPayThread mWXPayThread = null;

	private WeiXinPayResultThread mWeiXinPayResult = null;

	/**
	 * new Handler() binds to the Looper of the thread that first calls getInstance. That thread
	 * needs a Looper, or construction throws. Listener callbacks later run on that thread.
	 */
	private RechargeLoader(Context mContext) {
		this.mApp = (MyApplication) mContext.getApplicationContext();
		handler = new Handler();
	}

	/**
	 * Lazy creation with no synchronization. Only the application context of the first caller's
	 * Context is kept. Later arguments are ignored.
	 */
	public static RechargeLoader getInstance(Context mContext) {
		if (mRechargeLoader == null) {
			mRechargeLoader = new RechargeLoader(mContext);
		}
		return mRechargeLoader;
	}

	// 根据字条串，获取支付ID
	public void onGetPayId(String dstName, int dstPort, int user_id,
			int chargeamount, String productNumber, int money,
			OnRechargeListener listener) {

		// Only the most recent pay-id thread is kept. onClearGetPayId can close only that one.
		mPayIdThread = new GetPayIdThread(mApp, dstName, dstPort, user_id,
				chargeamount, productNumber, money, handler, listener);
		mPayIdThread.start();

	}

	// 清除获得支持ID
	public void onClearGetPayId() {
		if (mPayIdThread != null) {
			mPayIdThread.onCloseThread();
			mPayIdThread = null;
		}
	}

	// 支付宝支付
	public void onAlixPay(Activity mActivity, String orderId,
			AlixPayItem payItem, OnRechargeListener listener) {

		// As with the pay-id step, this field is replaced each time, so onClearGetPaySign closes
		// only the latest Alipay thread.
		mAlixPayThread = new AlixPayThread(mActivity, orderId, payItem,
				handler, listener);
		mAlixPayThread.start();

	}

	// 清除支付宝
	public void onClearGetPaySign() {
		if (mAlixPayThread != null) {
			mAlixPayThread.onCloseThread();
			mAlixPayThread = null;
		}
	}

	// 微信支付充值请求
	public void onWeixinPayRecharge(WeixinPayItem item, OnRechargeListener listener) {
		mWXPayThread = new WeixinPayThread(mApp, item, handler, listener);
		mWXPayThread.start();
	}

	// 微信支付结果请求
	public void onWeixinPayResult(WeixinPayItem item, OnRechargeListener listener) {
		mWeiXinPayResult = new WeiXinPayResultThread(mApp, item, handler,
				listener);
		mWeiXinPayResult.start();
	}

}
