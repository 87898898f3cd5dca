package com.brarotec.shortvideo.recorder;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

import org.brarotec.log.LcptToast;
import org.brarotec.logic.DateLogic;
import org.brarotec.logic.FileLogic;

/**
 * Runs the recording clock: a tick every 100 ms, a cap on recording length, and a minimum length
 * before preview.
 */
public class RecorderVideoLogic {

	private RecorderVideoActivity mActivity;

	private RecorderVideoReceiver mReceiver;

	private Handler handler = new Handler();

	private Timer mTimer;

	private RecorderTimeTask mTask;

	private DateLogic mDateLogic;

	private volatile long sys_time;
	private long time;

	/**
	 * In milliseconds. The tick handler stops recording only once elapsed time reaches max_time
	 * plus one second, i.e. 121000 ms.
	 */
	private final int max_time=120*1000;
	private LcptToast mToast;
	
	private final String record_url;

	public RecorderVideoLogic(RecorderVideoActivity mActivity) {
		this.mActivity = mActivity;
		mToast=LcptToast.getToast(mActivity);
		mDateLogic = DateLogic.getInstance();
		record_url=FileLogic.VIDEO_FILE;
		mTimer = new Timer();
	}
	protected String getRecord_url() {
		
		return record_url;
	}
	
	protected void onRegisterReceiver() {
		mReceiver = new RecorderVideoReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.brarotec.data.invite");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, filter);
		}
	}

	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}

	protected void onStartTime() {
		// Cancels any running tick task first, so a repeated start never leaves two tasks updating
		// the clock.
		onStopTime();
		sys_time = System.currentTimeMillis();
		mTask = new RecorderTimeTask();
		mTimer.schedule(mTask, 100, 100);
	}

	protected void onStopTime() {
		if (mTask != null) {
			mTask.cancel();
			mTask = null;
		}
		// Only the start time is cleared; time keeps the last elapsed value for onGotPreview.
		sys_time = 0;
	}
	protected void onShowReRecord(){
		time=0;
		mActivity.onShowTime("00:00");
	}

	protected void onGotPreview() {
		// Recordings shorter than 10000 ms are refused with a toast.
		if(time>=10*1000){
			mActivity.onGotPreview();
			Intent mIntent = new Intent(mActivity,PreviewVideoActivity.class);
			mIntent.putExtra("ShortVideoPath", record_url);
			mActivity.startActivityForResult(mIntent, 1);
		}else{
			mToast.showToast("不少于10秒");
		}
	}

	protected void onStartRecorder() {
		mActivity.onStartRecorder();
	}
	protected void onReRecorder(){
		mActivity.onShowReRecord();
	}
	protected void onStopRecorder() {
		mActivity.onStopRecorder();
		mActivity.onShowRecordComplete();
	}

	protected void onDestroy() {
		// A cancelled Timer cannot schedule again, so onStartTime must not run after this.
		mTimer.cancel();
		onUnRegisterReceiver();
	}

	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		// ReleaseVideoLogic sets 10012 after a successful publish; the result is passed up and
		// this screen closes too.
		if(resultCode==10012){
			mActivity.setResult(resultCode, data);
			mActivity.finish();
		}
	}
	protected void onRevInvite() {
		mActivity.finish();
	}
	
	class RecorderTimeTask extends TimerTask {

		@Override
		public void run() {
			long start = sys_time;
			if (start == 0) {
				return;
			}
			time = System.currentTimeMillis() - start;

			handler.post(new Runnable() {
				
				@Override
				public void run() {
					if(time < (max_time+1000)){
						mActivity.onShowTime(mDateLogic.onGetForTime(time));
					}else{
						onStopRecorder();
					}
					
				}
			});
		}

	}
}
