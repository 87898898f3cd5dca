/*
 * Drives the overlay of the video call screen: an elapsed-time label updated every second, a
 * bottom bar hidden or shown by tapping the peer's surface, and a control that swaps the local
 * preview between a small corner window and full screen. It also holds the camera and audio
 * toggles, a close button that asks VideoActivity for the hangup dialog, and a wired-headset tip.
 * Its state is isShowBottom and the Timer; VideoActivity calls onStartTime once after construction
 * and onDestroy when it is destroyed.
 */
package com.brarotec.media;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarotec.R;

import java.util.Timer;
import java.util.TimerTask;

import org.brarotec.logic.DateLogic;

public class VideoBotton {

	private long sys_time;
	private FrameLayout video_bottom_layout, video_close_layout;
	private View mView;
	private VideoActivity mActivity;
	private TextView video_time_text;
	private ImageView aiduo_wired_tips_image, show_open_image,
			video_camera_switch_image, video_audio_image, video_mine_image;

	private DateLogic mDateLogic;

	private VideoHelper mVideoHelper;

	private SurfaceView mine_surface, friend_surface;

	private Timer mTimer;

	/**
	 * Built on the constructing thread, the activity's main thread, so timer ticks posted here may
	 * update views.
	 */
	private Handler handler = new Handler();

	private AudioManager mAudioManager;

	public VideoBotton(VideoActivity mAcvtivity, VideoLogic mLogic,
			VideoHelper mVideoHelper, View mView, SurfaceView mine_surface,
			SurfaceView friend_surface) {
		this.mActivity = mAcvtivity;
		this.mVideoHelper = mVideoHelper;
		this.mView = mView;
		this.mine_surface = mine_surface;
		this.friend_surface = friend_surface;
		init();
	}

	protected void onDestroy() {
		// After cancel no more ticks run, and this Timer cannot schedule new tasks.
		mTimer.cancel();
	}

	private void init() {
		video_time_text = (TextView) mView.findViewById(R.id.video_time_text);
		aiduo_wired_tips_image = (ImageView) mView
				.findViewById(R.id.aiduo_wired_tips_image);

		show_open_image = (ImageView) mView.findViewById(R.id.show_open_image);
		video_camera_switch_image = (ImageView) mView
				.findViewById(R.id.video_camera_switch_image);
		video_audio_image = (ImageView) mView
				.findViewById(R.id.video_audio_image);
		video_close_layout = (FrameLayout) mView
				.findViewById(R.id.video_close_layout);

		video_bottom_layout = (FrameLayout) mView
				.findViewById(R.id.video_bottom_layout);
		video_mine_image = (ImageView) mView.findViewById(R.id.video_mine_image);
		VideoListener mVideoListener = new VideoListener();

		show_open_image.setOnClickListener(mVideoListener);
		video_camera_switch_image.setOnClickListener(mVideoListener);
		video_audio_image.setOnClickListener(mVideoListener);
		video_close_layout.setOnClickListener(mVideoListener);
		video_mine_image.setOnClickListener(mVideoListener);
		friend_surface.setOnClickListener(mVideoListener);

		mTimer = new Timer();

		mDateLogic = DateLogic.getInstance();

		// The bar starts visible, and friend_surface taps toggle from this state.
		isShowBottom = true;

		mAudioManager = (AudioManager) mActivity
				.getSystemService(Context.AUDIO_SERVICE);
		// Starts with the local preview in its small corner form.
		onSetMineSurface(false);
	}

	protected void onAudioHeadset() {
		if (mAudioManager.isWiredHeadsetOn()) {
			aiduo_wired_tips_image.setVisibility(View.GONE);
		} else {
			aiduo_wired_tips_image.setVisibility(View.VISIBLE);
		}
	}

	class VideoListener implements View.OnClickListener {

		@Override
		public void onClick(final View v) {
			switch (v.getId()) {
			case R.id.video_friend_surface:
				// Debounce: the view is disabled and re-enabled 500 ms later, so extra taps in
				// between are ignored; the same pattern guards the preview and camera controls.
				if (v.isClickable()) {
					v.setClickable(false);
					if (isShowBottom) {
						onSetGoneBottom();
					} else {
						onSetShowBottom();
					}
					v.postDelayed(new Runnable() {

						@Override
						public void run() {
							v.setClickable(true);
						}
					}, 500);
				}
				break;
			case R.id.video_mine_image:
				if (v.isClickable()) {
					v.setClickable(false);
					onSetMineSurface(true);
					v.postDelayed(new Runnable() {

						@Override
						public void run() {
							v.setClickable(true);
						}
					}, 500);
				}
				break;
			case R.id.show_open_image:
				if (v.isClickable()) {
					v.setClickable(false);
					onSetMineSurface(false);
					v.postDelayed(new Runnable() {

						@Override
						public void run() {
							v.setClickable(true);
						}
					}, 500);
				}
				break;
			case R.id.video_camera_switch_image:
				if (v.isClickable()) {
					v.setClickable(false);
					mVideoHelper.onSwitchCamera();
					v.postDelayed(new Runnable() {

						@Override
						public void run() {
							v.setClickable(true);
						}
					}, 500);
				}
				break;
			case R.id.video_audio_image:
				// The audio toggle has no debounce; its icon comes from isAmrOff read back after
				// the switch.
				mVideoHelper.onSwitchStreamOff(!mVideoHelper.isAmrOff());
				onShowSwitch(mVideoHelper.isAmrOff());
				break;
			case R.id.video_close_layout:
				mActivity.onShowDialog();
				break;
			}
		}
	}

	private boolean isShowBottom;

	protected void onSetMineSurface(boolean isFullParams) {
		if (isFullParams) {
			// The cast requires mine_surface to sit in a RelativeLayout; any other parent throws
			// ClassCastException.
			RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) mine_surface
					.getLayoutParams();
			show_open_image.setVisibility(View.VISIBLE);
			video_mine_image.setVisibility(View.INVISIBLE);
			// Full screen fills the parent with zero margins, and show_open_image becomes the way
			// back.
			mLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			mLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			mLayoutParams.topMargin = 0;
			mLayoutParams.rightMargin = 0;
			mine_surface.setLayoutParams(mLayoutParams);
		} else {
			// The small-size params are posted to the surface's queue and applied after the
			// current work, while the icon swap below happens at once; the sizes are dimension
			// resources in pixels.
			mine_surface.post(new Runnable() {

				@Override
				public void run() {
					RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) mine_surface
							.getLayoutParams();
					mLayoutParams
							.width = mActivity.getResources()
							.getDimensionPixelSize(R.dimen.video_width);
					mLayoutParams
							.height = mActivity.getResources()
							.getDimensionPixelSize(R.dimen.video_height);
					mLayoutParams
							.topMargin = mActivity.getResources()
							.getDimensionPixelSize(R.dimen.video_top);
					mLayoutParams
							.rightMargin = mActivity.getResources()
							.getDimensionPixelSize(R.dimen.video_right);
					mine_surface.setLayoutParams(mLayoutParams);
				}
			});
			show_open_image.setVisibility(View.INVISIBLE);
			video_mine_image.setVisibility(View.VISIBLE);
		}
	}

	protected void onSetGoneBottom() {
		isShowBottom = false;
		Animation mAnimation = AnimationUtils.loadAnimation(mActivity,
				R.anim.video_bottom_out);
		// A view animation moves only the drawing, not the touch area, so the bar buttons are
		// disabled while hidden, and fill-after keeps the bar at its out position.
		video_camera_switch_image.setClickable(false);
		video_audio_image.setClickable(false);
		video_close_layout.setClickable(false);
		mAnimation.setFillEnabled(true);
		mAnimation.setFillAfter(true);
		video_bottom_layout.startAnimation(mAnimation);
	}

	protected void onSetShowBottom() {
		isShowBottom = true;
		Animation mAnimation = AnimationUtils.loadAnimation(mActivity,
				R.anim.video_bottom_in);
		// Re-enables the bar buttons and slides the bar back in, keeping its end position.
		video_camera_switch_image.setClickable(true);
		video_audio_image.setClickable(true);
		video_close_layout.setClickable(true);
		mAnimation.setFillEnabled(true);
		mAnimation.setFillAfter(true);
		video_bottom_layout.startAnimation(mAnimation);
	}

	protected void onStartTime() {
		sys_time = System.currentTimeMillis() / 1000L;
		video_time_text.setText("00:00:00");
		// First tick after 100 ms, then every 1000 ms on the Timer thread; e.g. sys_time 7200 and
		// a tick at 10861 s give keep_time 3661 for getKeepTime.
		mTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				handler.post(new Runnable() {

					@Override
					public void run() {
						long curr_time = System.currentTimeMillis() / 1000L;

						long keep_time = curr_time - sys_time;

						video_time_text.setText(mDateLogic
								.getKeepTime((int) keep_time));
					}
				});
			}
		}, 100, 1000);
	}

	protected void onShowSwitch(boolean isAmrOff) {
		// Unlike AudioActivity, close_default shows when isAmrOff is true and close_press
		// otherwise.
		int rid = isAmrOff ? R.drawable.audio_close_default
				: R.drawable.audio_close_press;
		video_audio_image.setImageResource(rid);
	}

	protected void onSurface(int mPreviewWidth, int mPreviewHeight) {
	}
}
