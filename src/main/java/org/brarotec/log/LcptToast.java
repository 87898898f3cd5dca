package org.brarotec.log;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast helper on the application context. A new message replaces the one on screen instead of
 * queueing behind it; calls from worker threads are shown on the main thread.
 */
public class LcptToast {

	private static Toast mToast; // 当前显示的提示，所有实例共用

	private Context mContext;
	private Handler mHandler;

	private LcptToast(Context mContext) {
		this.mContext = mContext.getApplicationContext();
		this.mHandler = new Handler(Looper.getMainLooper());
	}

	public static LcptToast getToast(Context mContext) {
		return new LcptToast(mContext);
	}

	public void showToast(int resId) {
		showToast(mContext.getString(resId));
	}

	public void showToast(final String text) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			onShow(text);
		} else {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					onShow(text);
				}
			});
		}
	}

	private void onShow(String text) {
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
		mToast.show();
	}
}
