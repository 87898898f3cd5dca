/*
 * Times a recording with a Timer that ticks every 100 ms and posts the elapsed time to the UI. It
 * stops the recording automatically at 16 s and allows the preview screen only after at least 10
 * s. It picks the output file so that it differs from the one passed in. The activity calls in
 * here, and most methods delegate straight back to the activity.
 */
package com.brarotec.anchor.apply;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.brarotec.log.LcptToast;
import org.brarotec.logic.DateLogic;
import org.brarotec.logic.FileLogic;

public class ApplyVideoLogic {
	/**
	 * Written on the Timer thread and read on the main thread; a sys_time of 0 means not timing.
	 */
	private volatile long sys_time, time;
	private Timer mTimer;
	private ApplyVideoActivity mActivity;
	private final int max_time = 16 * 1000;
	private RecorderTimeTask mTask;
	private LcptToast mToast;
	private DateLogic mDateLogic;
	private final String record_url;
	/**
	 * Created on the thread that builds this object (the activity's onCreate), so posted runnables
	 * run on the UI thread.
	 */
	private Handler handler = new Handler();

	public ApplyVideoLogic(ApplyVideoActivity mActivity) {
		this.mActivity = mActivity;
		mToast = LcptToast.getToast(mActivity);
		mDateLogic = DateLogic.getInstance();
		mTimer = new Timer();
		String video_path = mActivity.getIntent().getStringExtra("ShortVideoPath");
		// Chooses the file other than the one passed in: if it was VIDEO_FILE, VIDEO_FILE_2 is
		// used; if it was empty or anything else, VIDEO_FILE is used.
		if(TextUtils.isEmpty(video_path)){
			record_url = FileLogic.VIDEO_FILE;
		}else{
			if (video_path.equals(FileLogic.VIDEO_FILE)) {
				record_url = FileLogic.VIDEO_FILE_2;
			}else{
				record_url = FileLogic.VIDEO_FILE;
			}
		}
	}

	protected String getRecord_url() {
		return record_url;
	}

	protected void onStartTime() {
		onStopTime();
		mTask = new RecorderTimeTask();
		// The first tick comes after 100 ms, and until sys_time is set, run() returns early.
		mTimer.schedule(mTask, 100, 100);
		sys_time = System.currentTimeMillis();
	}

	protected void onStopTime() {
		if (mTask != null) {
			mTask.cancel();
			mTask = null;
		}
		sys_time = 0;
	}

	protected void onShowReRecord() {
		time = 0;
		mActivity.onShowTime("00:00");
	}

	protected void onGotPreview() {
		// time keeps the last elapsed value after the recording stops, so a clip of 10000 ms or
		// more passes.
		if (time >= 10 * 1000) {
			mActivity.onGotPreview();
			Intent intent = new Intent(mActivity, ApplyPreviewActivity.class);
			intent.putExtra("ShortVideoPath", record_url);
			mActivity.startActivityForResult(intent, 1);
		} else {
			mToast.showToast("不少于10秒");
		}
	}

	protected void onStartRecorder() {
		mActivity.onStartRecorder();
	}

	protected void onReRecorder() {
		mActivity.onShowReRecord();
	}

	protected void onStopRecorder() {
		mActivity.onStopRecorder();
		mActivity.onShowRecordComplete();
	}

	protected void onDestroy() {
		mTimer.cancel();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only this result code closes the screen and passes the result back.
		if (resultCode == 10003) {
			mActivity.setResult(resultCode, data);
			mActivity.finish();
		}
	}

	class RecorderTimeTask extends TimerTask {

		@Override
		public void run() {
			// Reads sys_time once, so if onStopTime zeroes it in between, the result is not the
			// current time minus zero.
			long start = sys_time;
			if (start == 0) {
				return;
			}
			time = System.currentTimeMillis() - start;
			handler.post(new Runnable() {

				@Override
				public void run() {
					// For example, a reading of 16040 ms stops the recording and shows the
					// finished UI.
					if (time < max_time) {
						mActivity.onShowTime(mDateLogic.onGetForTime(time));
					} else {
						onStopRecorder();
					}
				}
			});
		}

	}
}
