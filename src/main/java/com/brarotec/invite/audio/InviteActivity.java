/*
 * Shows a voice chat invite on the caller's side while the other user is being called. It plays a
 * ringtone on each tick of the rotating view until the reported time reaches 40, then hands each
 * later tick to InviteLogic. The cancel button also goes to InviteLogic, which registers receivers
 * on creation and removes them in onDestroy.
 */
package com.brarotec.invite.audio;

import android.graphics.Bitmap;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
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

public class InviteActivity extends MySwipeBackActivity {
	private DisplayImageOptions options;
	private InviteLogic mLogic;
	private RotateView mRotateView;
	private TextView invite_name_text;
	private ImageView invite_head_image;
	private Ringtone mRingtone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 屏幕常亮
		setSwipeBackEnable(false);
		System.gc();
		setContentView(R.layout.activity_invite);
		init();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is swallowed, so the caller can leave only through cancel or a logic event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		mRotateView.recycle();
		mLogic.onUnRegisterReceiver();
		// Also recycles the rotating view, through onStopRingtone.
		onStopRingtone();
		super.onDestroy();
	}

	private void init() {
		Uri Ringtone_URL = Uri.parse("android.resource://" + getPackageName()
				+ "/" + R.raw.ring);
		mRingtone = RingtoneManager.getRingtone(this, Ringtone_URL);
		invite_head_image = (ImageView) findViewById(R.id.invite_head_image);
		mRotateView = (RotateView) findViewById(R.id.invite_process_image);
		invite_name_text = (TextView) findViewById(R.id.invite_name_text);
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(282)).build();
		((TextView) findViewById(R.id.invite_title_text)).setText("语音聊天邀请");
		InviteListener listener = new InviteListener();
		findViewById(R.id.cancel_layout).setOnClickListener(listener);
		// The logic is created after the views are found, and onInitData runs last, since it calls
		// onShowName and displayImage.
		mLogic = new InviteLogic(this);
		mRotateView.setOnRotateTimeListener(listener);
		mLogic.onInitData();
	}

	protected void onShowName(String nick_name) {
		invite_name_text.setText(nick_name);
	}

	/**
	 * Stops and drops the ringtone so no later tick can restart it, then stops the rotation.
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
		mRotateView.recycle();// 停止旋转动画
	}

	protected void displayImage(String image) {
		ImageLoader.getInstance().displayImage(image, invite_head_image,
				options);
	}

	class InviteListener implements View.OnClickListener, RotateView.OnRotateTimeListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancel_layout:
				mLogic.onCancelInviteVideo();// 取消邀请
				break;
			}
		}

		@Override
		public void onRotateTime(String view, long time) {
			// A tick reporting 40 or more goes to the logic instead of the ringtone. For example,
			// a time of 39 restarts the ring if it has stopped, and 40 calls mLogic.onRotateTime.
			if (time >= 40) {
				mLogic.onRotateTime();
			} else {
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
}
