/*
 * Plays back a recorded video before it is released. PreviewVideoLogic reads the path, sizes the
 * player through onShowDisplay and starts playback, while this activity owns the views and the
 * play and pause flags. Taps on the video pause, resume or restart it, and the confirm button
 * stops playback and opens the release screen. Player errors and the invite broadcast both end the
 * activity through the logic.
 */
package com.brarotec.shortvideo.recorder;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.brarotec.MyReSwipeBackActivity;
import com.brarotec.R;
import com.brarotec.view.MediaControllerView;

import org.brarotec.logic.PictureLogic;

public class PreviewVideoActivity extends MyReSwipeBackActivity {

	// 获取逻辑处理

	private PreviewVideoLogic mLogic;

	// 获取控件

	private RelativeLayout video_layout;
	private VideoView video_view;
	private ImageView video_play_image;
	private MediaControllerView controller_layout;

	// 初始化标志位

	private boolean isPlay;
	/**
	 * isPlay is true from onStartVideo(path) until onStopVideo; isPause only matters while isPlay
	 * is true and records a user pause.
	 */
	private boolean isPause;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview_video);
		setSwipeBackEnable(false);
		init();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onPendingFinish();
			// Back goes to onPendingFinish and super.onKeyDown is skipped, so the default back
			// handling is not started here.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// On return to the activity, playback is stopped and the flags are cleared, then the view
		// is sent back to its start with the play overlay hidden.
		onStopVideo();
		onStartVideo();
	};

	@Override
	protected void onDestroy() {
		video_view.seekTo(0);
		video_view.stopPlayback();
		// Removes the receiver that onInitData registered.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {

		// 实例化控件

		video_layout = (RelativeLayout) findViewById(R.id.video_layout);
		video_view = (VideoView) findViewById(R.id.video_view);
		video_play_image = (ImageView) findViewById(R.id.video_play_image);
		controller_layout = (MediaControllerView) findViewById(R.id.controller_layout);
		controller_layout.onSetVideoView(video_view);

		// 初始化监听事件

		PreviewVideoListener listener = new PreviewVideoListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.ok_image).setOnClickListener(listener);
		video_layout.setOnClickListener(listener);
		video_view.setOnCompletionListener(listener);
		video_view.setOnPreparedListener(listener);
		video_view.setOnErrorListener(listener);

		mLogic = new PreviewVideoLogic(this);
		mLogic.onInitData();

	}

	protected void onShowDisplay(int width, int height) {

		// 解析视频宽高，调整VideoView合适比例

		int screen_width = getResources().getDisplayMetrics().widthPixels;
		int screen_height = getResources().getDisplayMetrics().heightPixels;
		LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) video_layout
				.getLayoutParams();

		// Scales the box to the video's aspect ratio. A video wider than the free area gets the
		// full screen width and a scaled height; otherwise it gets the full free height and a
		// scaled width. With a 1080x1920 screen and max_height taken as 1700, a 1920x1080 video
		// (1.78 > 0.64) gets height 1080*1080/1920 = 607. A 720x1280 video (0.56 < 0.64) gets
		// width 1700*720/1280 = 956. Sizes of 0 or less give a square box as wide as the screen.
		if (width > 0 && height > 0) {
			int max_height = screen_height - PictureLogic.getInstance().dip2px(this, 75);
			if (width * 1.0f / height > screen_width * 1.0f / max_height) {
				params.height = screen_width * height / width;
			} else {
				params.width = max_height * width / height;
			}
		} else {
			params.width = screen_width;
			params.height = screen_width;
		}

		video_layout.setLayoutParams(params);

	}

	// 开始播放视频
	protected void onStartVideo(String path) {

		// 设置标志位并设置VideoView播放回到开始位置
		isPlay = true;
		video_play_image.setVisibility(View.GONE);
		video_view.seekTo(0);
		// Setting the path makes the VideoView prepare the file; isPlay is already true, so
		// onPrepared keeps it playing.
		video_view.setVideoPath(path);
		video_view.requestFocus();

	}

	// 开始播放视频
	private void onStartVideo() {

		// 设置VideoView播放回到开始位置
		video_play_image.setVisibility(View.GONE);
		video_view.seekTo(0);
		video_view.requestFocus();

	}

	// 停止播放视频
	protected void onStopVideo() {

		// 设置标志位并设置VideoView资源回收以及播放回到开始位置
		isPlay = false;
		isPause = false;
		video_play_image.setVisibility(View.VISIBLE);
		video_view.seekTo(0);
		video_view.stopPlayback();

	}

	// 监听处理事件

	class PreviewVideoListener implements View.OnClickListener, MediaPlayer.OnCompletionListener,
			MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:

				// 返回上一个Activity
				onPendingFinish();

				break;

			case R.id.ok_image:

				// 停止播放并进行下一步处理
				onStopVideo();
				mLogic.onRelease();

				break;

			case R.id.video_layout:

				// A tap while playing toggles pause and the overlay; a tap when stopped has the
				// logic start again from the saved path.
				if (isPlay) {

					if (!isPause) {
						isPause = true;
						video_view.pause();
						video_play_image.setVisibility(View.VISIBLE);
					} else {
						isPause = false;
						video_view.start();
						video_play_image.setVisibility(View.GONE);
					}

				} else {
					mLogic.onStartVideo();
				}

				break;

			default:

				break;

			}

		}

		// VideoView准备事件

		@Override
		public void onPrepared(MediaPlayer mp) {
			video_view.setBackgroundColor(Color.TRANSPARENT);
			video_view.start();

			// When playback was not requested, the video runs for 200 ms and is then paused with
			// the play overlay shown, leaving it on an early frame.
			if (!isPlay) {
				video_view.postDelayed(new Runnable() {

					@Override
					public void run() {
						video_view.pause();
						video_play_image.setVisibility(View.VISIBLE);
					}
				}, 200);
			}
		}

		// 播放完成事件

		@Override
		public void onCompletion(MediaPlayer mp) {
			// At the end of playback the flags reset, so the next tap on the video restarts it
			// from the path.
			onStopVideo();
		}

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			mLogic.onError();
			// Returning false reports the error to the player as not handled; the logic has
			// already shown a message and finished the activity.
			return false;
		}

	}
}
