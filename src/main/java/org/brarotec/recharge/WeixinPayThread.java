/*
 * Starts a WeChat payment. It posts a request-code-100 JSON with the order details to the pay URL
 * once, then passes the response and the listener to WeiXinApi.reqWXPay. This thread reports
 * failure through the Handler only when the JSON is empty or reqWXPay returns false. It posts
 * nothing when reqWXPay returns true.
 */
package org.brarotec.recharge;

import android.os.Handler;
import android.text.TextUtils;

import com.brarotec.wxapi.WeiXinApi;
import com.net.HttpsConnect;

import org.brarotec.data.MyApplication;
import org.brarotec.log.LcptLog;

public class WeixinPayThread extends Thread {

	private WeixinPayItem item = null;
	private OnRechargeListener listener = null;
	private Handler handler = null;

	private WeiXinApi mWeiXinApi = null;

	private RechargePayLogic mLogic = null;
	private HttpsConnect mPayHttps = null;

	public WeixinPayThread(MyApplication mApp, WeixinPayItem item,
			Handler handler, OnRechargeListener listener) {
		this.item = item;
		this.listener = listener;
		this.handler = handler;

		this.mWeiXinApi = new WeiXinApi(mApp);

		this.mLogic = RechargePayLogic.getInstance(mApp);
		this.mPayHttps = HttpsConnect.getInstance(mApp);
	}

	@Override
	public void run() {
		super.run();

		String json = mLogic
				.getWeixinPayJson(100,
						item.getOrderId(), item.getMoney(), item
								.getProductName());

		LcptLog.showErrorLog("WeixinPayThread", "json:" + json);

		if (!TextUtils.isEmpty(json)) {

			// The response is handed to reqWXPay as returned, even if it is null.
			String result = mPayHttps.postHttpsData(item.getPayUrl(), json);

			LcptLog.showErrorLog("WeixinPayThread", "result:" + result);

			boolean isWXPay = mWeiXinApi.reqWXPay(result, listener);

			if (!isWXPay) {
				onPayComplete(false);
			}
		} else {
			onPayComplete(false);
		}

	}

	/**
	 * The listener is invoked on the Handler's thread, not on this worker thread.
	 */
	private void onPayComplete(final boolean isSuccess) {
		handler.post(new Runnable() {

			@Override
			public void run() {

				listener.onPayComplete(isSuccess);

			}
		});
	}
}
