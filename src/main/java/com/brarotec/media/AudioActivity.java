/*
 * Runs the audio-only call screen. It keeps the display on, shows the peer's rounded avatar and an
 * elapsed-time label that ticks once a second, and lets the user toggle the audio stream or hang
 * up after a confirm dialog. AudioLogic owns the receiver and the network messages and calls back
 * into displayImage and onDestroyedCamera. onDestroyedCamera finishes the activity, and onDestroy
 * then stops the timer, unregisters the receiver and dismisses the dialog.
 */
package com.brarotec.media;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarotec.MyActivity;
import com.brarotec.R;
import com.brarotec.invite.InviteManage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.Timer;
import java.util.TimerTask;

import org.brarotec.dialog.PromptDialog;
import org.brarotec.logic.DateLogic;

public class AudioActivity extends MyActivity {

	private TextView video_audio_text, audio_time_text;
	private ImageView head_image;
	/**
	 * Call start time in whole seconds since the epoch, set by onStartTime and subtracted on every
	 * tick.
	 */
	private long sys_time;
	private VideoHelper mVideoHelper;
	private Timer mTimer;
	/**
	 * Created with the activity on the main thread, so Runnables posted from the Timer thread run
	 * where views may be touched.
	 */
	private Handler handler = new Handler();
	private DisplayImageOptions options;

	private PromptDialog mPromptDialog;

	private AudioLogic mLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_audio);
		init();
	}

	@Override
	protected void onDestroy() {
		mTimer.cancel();
		mLogic.onUnRegisterReceiver();
		mPromptDialog.cancelDialog();
		super.onDestroy();
	}

	private void init() {
		mTimer = new Timer();

		video_audio_text = (TextView) findViewById(R.id.video_audio_text);
		audio_time_text = (TextView) findViewById(R.id.audio_time_text);
		head_image = (ImageView) findViewById(R.id.head_image);

		// Audio-only, so null is passed for both surfaces and for the surface listener.
		mVideoHelper = new VideoHelper(this, null, null, null);

		AudioListener mAudioListener = new AudioListener();

		findViewById(R.id.close_layout).setOnClickListener(mAudioListener);
		video_audio_text.setOnClickListener(mAudioListener);

		mPromptDialog = new PromptDialog(this, mAudioListener);

		// Avatar options: cached in memory and on disk, decoded as RGB_565 and drawn with rounded
		// corners.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(282))
				.build();

		// Must come after the views and options are set up, because the AudioLogic constructor
		// calls displayImage at once.
		mLogic = new AudioLogic(this);
		mLogic.onRegisterReceiver();
		onStartTime();
	}

	class AudioListener implements View.OnClickListener,
			PromptDialog.OnPromptListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.close_layout:
				onShowDialog();
				break;
			case R.id.video_audio_text:
				// The icon is set from isAmrOff read back after the switch, so it follows the
				// helper's actual state.
				mVideoHelper.onSwitchStreamOff(!mVideoHelper.isAmrOff());
				onShowSwitch(mVideoHelper.isAmrOff());
				break;
			}
		}

		@Override
		public void onPromptLeftListener(String tag) {
			mPromptDialog.cancelDialog();
		}

		@Override
		public void onPromptRightListener(String tag) {
			mPromptDialog.cancelDialog();
			mLogic.onUserSendVideoChatHangup();
		}

	}

	protected void onShowDialog() {
		mPromptDialog.showDialog("", R.string.close_audio_prompt,
				R.string.cancel_text, R.string.ok_text);
	}

	protected void onShowSwitch(boolean isAmrOff) {
		int rid = isAmrOff ? R.drawable.audio_press
				: R.drawable.audio_close_default;
		video_audio_text.setCompoundDrawablesWithIntrinsicBounds(0, rid, 0, 0);
		// rid is reused as an ARGB text colour: opaque grey when isAmrOff is true, white
		// otherwise.
		rid = isAmrOff ? 0xff666666 : 0xffffffff;
		video_audio_text.setTextColor(rid);
	}

	protected void displayImage(String path) {
		ImageLoader.getInstance().displayImage(path, head_image, options);
	}

	protected void onDestroyedCamera(boolean isSend) {
		mVideoHelper.onDestroyedCamera();
		// AudioLogic passes true when this side ends the call (its own hangup or going offline)
		// and false when a hangup notice arrives; the flag only picks which InviteManage status
		// call runs.
		if (isSend) {
			InviteManage.getInstance(getApplicationContext()).onOnlineStatus();
		} else {
			InviteManage.getInstance(getApplicationContext())
					.onUpdateOnlineStatus();
		}
		mLogic.onDestroyedCamera();
		finish();
	}

	protected void onStartTime() {
		sys_time = System.currentTimeMillis() / 1000L;
		audio_time_text.setText("00:00:00");
		// First tick after 100 ms, then every 1000 ms; e.g. started at 5000 s and ticking at 5065
		// s gives keep_time 65 for getKeepTime.
		mTimer.schedule(new TimerTask() {

			@Override
			public void run() {

				handler.post(new Runnable() {

					@Override
					public void run() {
						long curr_time = System.currentTimeMillis() / 1000L;

						long keep_time = curr_time - sys_time;

						audio_time_text.setText(DateLogic
								.getInstance().getKeepTime((int) keep_time));
					}
				});
			}
		}, 100, 1000);
	}

}
