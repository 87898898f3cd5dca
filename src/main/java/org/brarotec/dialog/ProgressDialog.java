/*
 * A progress dialog showing a message that reports the back key through CancelListener. If an
 * OnProgressListener is set, it also reports elapsed time periodically. showDialog records the
 * start from MyApplication.getSystermTime and starts a Timer; each tick passes the tag and the
 * difference from that start. cancelDialog closes the dialog and stops the timer.
 */
package org.brarotec.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brarotec.R;

import java.util.Timer;
import java.util.TimerTask;

import org.brarotec.data.MyApplication;

public class ProgressDialog extends Dialog {

	private TextView msg_text;
	private CancelListener mListener;
	private LayoutInflater mInflater;
	private String tag;
	private ProgressListener listener;
	private MyApplication mApp;
	private Timer mTimer;
	private long time;
	private OnProgressListener onProgressListener;

	/**
	 * Must be set before showDialog, because onStartTime creates the timer only if a listener is
	 * present at that moment.
	 */
	public void setOnProgressListener(
			OnProgressListener onProgressListener) {
		this.onProgressListener = onProgressListener;
	}

	public ProgressDialog(Context mContext, CancelListener mInterface) {
		super(mContext, R.style.MYdialog);
		this.mListener = mInterface;
		mApp = (MyApplication) mContext.getApplicationContext();
		mInflater = LayoutInflater.from(mContext);
		init();
	}

	private void init() {
		View mView = mInflater.inflate(R.layout.dialog_progress, null);
		msg_text = (TextView) mView.findViewById(R.id.dialog_message_text);
	    mView.setFocusableInTouchMode(false);
		setCanceledOnTouchOutside(false);
		setContentView(mView);
		listener = new ProgressListener();
		setOnDismissListener(listener);
	}

	/**
	 * Returns true for every key, so the dialog never handles back itself; closing is left to the
	 * CancelListener, which receives the tag.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mListener != null) {
				mListener.onCancel(tag);
			}
		}
		return true;
	}

	class ProgressListener implements OnDismissListener {
		@Override
		public void onDismiss(DialogInterface mDialog) {
		}
	}

	/**
	 * 取消回调
	 */
	public interface CancelListener {
		abstract void onCancel(String tag);
	}
	
	public interface OnProgressListener {
		abstract void onProgress(String tag, long time);
	}

	/**
	 * 取消对话框
	 */
	public void cancelDialog() {
		// Stopping the Timer ends the ticks; a cancelled Timer cannot be reused, so onStartTime
		// creates a new one on each showing.
		cancel();
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

	/**
	 * 显示对话框
	 */
	public void showDialog(String tag, final int resId) {
		if (!isShowing()) {
			this.tag = tag;
			msg_text.setText(resId);
			show();
			// The start time is read after show(); elapsed values in onProgress count from this
			// point.
			time = mApp.getSystermTime();
			onStartTime();
		}
	}

	public void showDialog(String tag, String mString) {
		if (!isShowing()) {
			this.tag = tag;
			msg_text.setText(mString);
			show();
			time = mApp.getSystermTime();
			onStartTime();
		}
	}

	private void onStartTime() {
		if (onProgressListener != null) {
			MyTimerTask myTimerTask = new MyTimerTask();
			mTimer = new Timer();
			// First tick after 200 ms, then every 200 ms, on the Timer's own background thread
			// rather than the UI thread.
			mTimer.schedule(myTimerTask, 200, 200);
		}
	}

	class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			// Uses the same clock as the start time, so a start of 1000 and a current value of
			// 1600 reports 600.
			long dtime = mApp.getSystermTime() - time;
			if (onProgressListener != null) {
				onProgressListener.onProgress(tag, dtime);
			}
		}
	}

}
