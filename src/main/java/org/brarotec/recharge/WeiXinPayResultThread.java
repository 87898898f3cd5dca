/*
 * Polls the WeChat pay URL for the payment result. It posts a request-code-101 JSON every 5
 * seconds until the status is 0 (success) or 2 (failure), then reports once through the Handler.
 * Each request and response is appended to the log file.
 */
package org.brarotec.recharge;

import android.os.Handler;
import android.text.TextUtils;

import com.net.HttpsConnect;

import org.brarotec.data.MyApplication;
import org.brarotec.log.LcptLog;
import org.brarotec.logic.FileLogic;

public class WeiXinPayResultThread extends Thread {

	private WeixinPayItem item = null;
	private Handler handler = null;

	private RechargePayLogic mLogic = null;
	private HttpsConnect mPayHttps = null;
	private OnRechargeListener listener = null;

	private boolean isClose = false;

	public WeiXinPayResultThread(MyApplication mApp, WeixinPayItem item,
			Handler handler, OnRechargeListener listener) {
		this.item = item;
		this.handler = handler;
		this.listener = listener;

		this.mLogic = RechargePayLogic.getInstance(mApp);
		this.mPayHttps = HttpsConnect.getInstance(mApp);

		isClose = false;
	}

	@Override
	public void run() {
		super.run();

		String json = mLogic.getWeixinPayJson(101,
				item.getOrderId(), item.getMoney(), item.getProductName());
		LcptLog.writeFile(FileLogic.LOG_FILE, "json:"+json+"\n");
		// If the JSON could not be built, failure is reported at once and no poll is made.
		if (!TextUtils.isEmpty(json)) {

			// 轮询支付结果：0 成功，2 失败，其他继续等待
			while (!isClose) {
				String result_json = mPayHttps.postHttpsData(item.getPayUrl(),
						json);
				LcptLog.writeFile(FileLogic.LOG_FILE, "result_json:"+result_json+"\n");
				// A failed post or unreadable reply maps to status 1, so the loop simply polls
				// again.
				int result = mLogic.getWeixinPayStatus(result_json);
				if (result == 2) {
					isClose = true;
					onPayComplete(false);
				} else if (result == 0) {
					isClose = true;
					onPayComplete(true);
				} else {
					try {
						// An interrupt only prints the stack trace, and polling continues while
						// isClose is false.
						Thread.sleep(5 * 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

		} else {
			onPayComplete(false);
		}

	}

	/**
	 * Posts to the Handler so that the listener runs on the Handler's thread, not on this worker
	 * thread.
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
