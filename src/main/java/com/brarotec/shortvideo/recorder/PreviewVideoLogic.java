/*
 * Holds the flow behind the preview screen. It reads the video path from the activity's intent
 * once, registers the invite receiver and drives the activity's sizing and playback calls. It also
 * starts the release screen, relays its result, and finishes the activity on a player error or the
 * invite broadcast. The activity's onDestroy calls onUnRegisterReceiver to undo the registration
 * made in onInitData.
 */
package com.brarotec.shortvideo.recorder;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import org.brarotec.log.LcptToast;
import org.brarotec.logic.PictureLogic;

public class PreviewVideoLogic {

	// 获取上下文

	private PreviewVideoActivity mActivity;

	// 获取工具类

	private PictureLogic mPictureLogic;
	private LcptToast mToast;

	// 获取变量

	private final String video_path;

	// 初始化广播

	private PreviewVideoReceiver mReceiver;

	public PreviewVideoLogic(PreviewVideoActivity mActivity) {
		this.mActivity = mActivity;
		video_path = mActivity.getIntent().getStringExtra("ShortVideoPath");
		mPictureLogic = PictureLogic.getInstance();
		mToast = LcptToast.getToast(mActivity);
	}

	// 注册广播

	protected void onRegisterReceiver() {
		mReceiver = new PreviewVideoReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.brarotec.data.invite");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, filter);
		}
	}

	// 移除广播

	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}

	/** 初始化数据 */

	protected void onInitData() {

		// 注册广播
		onRegisterReceiver();

		// 根据视频信息调整VideoView比例并开始播放
		int[] media = mPictureLogic.getMediaData(video_path);
		// getMediaData gives width at index 0 and height at index 1; values of 0 or less make
		// onShowDisplay use a square box.
		int width = media[0];
		int height = media[1];
		mActivity.onShowDisplay(width, height);
		mActivity.onStartVideo(video_path);

	}

	/** 播放视频 */
	protected void onStartVideo() {
		mActivity.onStartVideo(video_path);
	}

	/** 进行下一步处理 */
	protected void onRelease() {
		Intent intent = new Intent(mActivity, ReleaseVideoActivity.class);
		intent.putExtra("ShortVideoPath", video_path);
		// Request code 1; onActivityResult below does not check it.
		mActivity.startActivityForResult(intent, 1);
	}

	/** startActivityForResult返回 */

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// ReleaseVideoActivity返回成功码，关闭Activity并通知上一个界面成功返回码
		if (resultCode == 10012) {
			// Only result code 10012 is passed on, with its data, to this activity's caller before
			// closing; any other result leaves the preview open.
			mActivity.setResult(resultCode, data);
			mActivity.finish();
		}

	}

	/** 接收Invite广播 */

	protected void onRevInvite() {
		mActivity.finish();
	}

	/** 视频文件错误 */

	protected void onError() {
		mToast.showToast("\u8bf7\u9009\u62e9\u89c6\u9891\u6587\u4ef6");
		mActivity.finish();
	}

}
