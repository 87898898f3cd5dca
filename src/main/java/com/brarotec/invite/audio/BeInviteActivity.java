/*
 * Shows an incoming voice chat invite to its receiver. It plays a ringtone, shows the caller's
 * name and picture, offers refuse and accept, and holds a wake lock that turns the screen on until
 * the activity is destroyed. Button presses and server broadcasts go through BeInviteLogic, which
 * calls back into onShowName, displayImage and onStopRingtone.
 */
package com.brarotec.invite.audio;

import android.graphics.Bitmap;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarotec.MySwipeBackActivity;
import com.brarotec.R;
import com.brarotec.view.RotateView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class BeInviteActivity extends MySwipeBackActivity {
	private DisplayImageOptions options;
	private BeInviteLogic mLogic;
	private RotateView mRotateView;
	private TextView invite_name_text;
	private ImageView invite_head_image;
	private WakeLock mWakeLock;
	private Ringtone mRingtone;
	private TextView accept_text;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 屏幕常亮
		setSwipeBackEnable(false);
		System.gc();
		setContentView(R.layout.activity_be_invite);
		init();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is swallowed, so the screen closes only through refuse, accept or a server or phone
		// event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver that BeInviteLogic.onInitData registered, and releases the wake
		// lock taken in init.
		mRotateView.recycle();
		mLogic.onUnRegisterReceiver();
		if (mWakeLock != null) {
			mWakeLock.release();
		}
		super.onDestroy();
	}

	private void init() {
		// The ringtone comes from the app's own raw resource, not from a system sound.
		Uri Ringtone_URL = Uri.parse("android.resource://" + getPackageName()
				+ "/" + R.raw.ring);
		mRingtone = RingtoneManager.getRingtone(this, Ringtone_URL);
		invite_head_image = (ImageView) findViewById(R.id.invite_head_image);
		mRotateView = (RotateView) findViewById(R.id.invite_process_image);
		invite_name_text = (TextView) findViewById(R.id.invite_name_text);
		accept_text = (TextView) findViewById(R.id.accept_text);
		// Pictures are cached in memory and on disc and drawn with rounded corners of radius 282.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(282)).build();
		((TextView) findViewById(R.id.invite_title_text)).setText("语音聊天邀请");
		BeInviteListener listener = new BeInviteListener();
		findViewById(R.id.refuse_text).setOnClickListener(listener);
		accept_text.setOnClickListener(listener);
		mRotateView.setOnRotateTimeListener(listener);
		// The logic must be created after the views are found, because onInitData at once calls
		// onShowName and displayImage, which use them.
		mLogic = new BeInviteLogic(this);
		mLogic.onInitData();
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		// ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken; ON_AFTER_RELEASE keeps
		// it on for a moment after onDestroy releases it.
		mWakeLock = pm.newWakeLock(
				PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
						| PowerManager.ON_AFTER_RELEASE, "BeInvite");
		mWakeLock.acquire();
	}

	protected void onShowName(String nick_name) {
		invite_name_text.setText(nick_name);
	}

	/**
	 * Setting the ringtone to null makes later calls do nothing and stops onRotateTime from
	 * starting the ring again.
	 */
	protected void onStopRingtone() {
		try {
			if (mRingtone != null) {
				mRingtone.stop();
				mRingtone = null;
			}

		} catch (IllegalStateException e) {

		} catch (NullPointerException e) {
		}
	}

	protected void displayImage(String image) {
		ImageLoader.getInstance().displayImage(image, invite_head_image,
				options);
	}

	class BeInviteListener implements View.OnClickListener, RotateView.OnRotateTimeListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.refuse_text:
				mLogic.onRefuseVideo();
				break;
			case R.id.accept_text:
				// Accept is disabled on the first press and never enabled again here, so it is
				// sent at most once per screen.
				if (accept_text.isClickable()) {
					accept_text.setClickable(false);
					mLogic.onAcceptVideo();
				}
				break;
			}
		}

		@Override
		public void onRotateTime(String tag, long time) {
			try {
				if (mRingtone != null) {
					if (!mRingtone.isPlaying()) {
						mRingtone.play();
					}
				}
			} catch (IllegalStateException e) {

			} catch (NullPointerException e) {
			}

		}

	}
}
