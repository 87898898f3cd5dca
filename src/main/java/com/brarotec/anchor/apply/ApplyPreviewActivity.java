/*
 * Plays a chosen video on a loop for review, sized to fit the screen minus a 75 dp strip.
 * ApplyPreviewLogic reads the path and type from the intent, then calls onShowDisplay followed by
 * onStartVideo. Playback begins once the player is prepared and restarts from zero on completion.
 * Tapping the video toggles pause, tracked by isPause together with the play icon. Confirm returns
 * the path with result code 10003; the back button either leaves or, for type 1, opens
 * re-recording, whose 10003 result is passed back up the same way.
 */
package com.brarotec.anchor.apply;

import android.content.Intent;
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

/**
 * 视频预览播放
 */
public class ApplyPreviewActivity extends MyReSwipeBackActivity {

	private ApplyPreviewLogic mLogic;
	/**
	 * True after a pause by tap or by onPause; the video tap handler reads it to choose between
	 * pause and resume.
	 */
	private boolean isPause;

	private VideoView video_view;
	private ImageView back_image, video_play_image;
	private RelativeLayout video_layout;
	private MediaControllerView controller_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview_video);

		init();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean value = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Every back key press goes through onPendingFinish; other keys get the default
			// handling.
			onPendingFinish();
		} else {
			value = super.onKeyDown(keyCode, event);
		}

		return value;
	}

	@Override
	protected void onDestroy() {
		// Rewinds and stops the player before the activity is torn down.
		video_view.seekTo(0);
		video_view.stopPlayback();

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Leaving the screen pauses playback and shows the play icon, and isPause lets a later tap
		// resume.
		isPause = true;
		video_view.pause();
		video_play_image.setVisibility(View.VISIBLE);

		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Only the icon is hidden; isPause stays true, so the next tap on the video calls start.
		video_play_image.setVisibility(View.GONE);
	}

	private void init() {
		video_layout = (RelativeLayout) findViewById(R.id.video_layout);
		video_view = (VideoView) findViewById(R.id.video_view);
		back_image = (ImageView) findViewById(R.id.back_image);
		video_play_image = (ImageView) findViewById(R.id.video_play_image);
		controller_layout = (MediaControllerView) findViewById(R.id.controller_layout);
		controller_layout.onSetVideoView(video_view);

		PreviewVideoListener listener = new PreviewVideoListener();

		back_image.setOnClickListener(listener);
		findViewById(R.id.ok_image).setOnClickListener(listener);
		video_layout.setOnClickListener(listener);

		video_view.setOnCompletionListener(listener);
		video_view.setOnPreparedListener(listener);

		mLogic = new ApplyPreviewLogic(this);
		mLogic.onInitData();
	}

	protected void onShowDisplay(int width, int height) {
		int widthPixels = this.getResources().getDisplayMetrics().widthPixels;
		int heightPixels = this.getResources().getDisplayMetrics().heightPixels;
		int max_height = heightPixels
				- PictureLogic.getInstance().dip2px(this, 75);

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) video_layout
				.getLayoutParams();

		// Compares aspect ratios to pick the side that fills. Example: a 1080x1920 screen where 75
		// dp is 225 px gives max_height 1695. A 1920x1080 video is wider than that area, so its
		// height becomes 1080*1080/1920 = 607.
		if (width * 1.0f / height > widthPixels * 1.0f / max_height) {
			// Integer math multiplies before dividing to keep precision.
			params.height = widthPixels * height / width;
		} else {
			params.width = width * max_height / height;
		}

		video_layout.setLayoutParams(params);
	}

	protected void onStartVideo(String path) {
		video_play_image.setVisibility(View.GONE);
		// Rewinds before the new path is set; playback itself starts in onPrepared.
		video_view.seekTo(0);
		video_view.setVideoPath(path);
		video_view.requestFocus();
	}

	protected void onStopVideo() {
		video_view.seekTo(0);
		video_view.stopPlayback();
	}

	/**
	 * Type-1 previews get a different back icon, because their back click re-records instead of
	 * leaving.
	 */
	protected void onShowReRecorder() {
		back_image.setImageResource(R.drawable.preview_back_icon);
	}

	class PreviewVideoListener implements View.OnClickListener,
			MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				// Type 0, the default when no extra is given, leaves the screen; other types
				// reopen recording through ApplyPreviewLogic.onReRecorder.
				if (mLogic.getVideo_type() == 0) {
					onPendingFinish();
				} else {
					mLogic.onReRecorder();
				}
				break;
			case R.id.ok_image:
				mLogic.onRelease();
				break;
			case R.id.video_layout:
				// The play icon is visible exactly while the video is paused by this toggle.
				if (!isPause) {
					isPause = true;
					video_view.pause();
					video_play_image.setVisibility(View.VISIBLE);
				} else {
					isPause = false;
					video_view.start();
					video_play_image.setVisibility(View.GONE);
				}
				break;
			}
		}

		@Override
		public void onPrepared(MediaPlayer mp) {
			video_view.start();
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			// Rewinding on completion makes playback loop.
			video_view.seekTo(0);
			video_view.start();
		}

	}

}
