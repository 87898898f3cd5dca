/*
 * Runs the video call screen. It keeps the display on, wires both surfaces into VideoHelper, and
 * hands the overlay controls and timer to VideoBotton and the network handling to VideoLogic.
 * Hanging up from the back key or the close button goes through a confirm dialog.
 * onDestroyedCamera updates online status and finishes, after which onDestroy unregisters the
 * receiver, stops the timer and dismisses both dialogs.
 */
package com.brarotec.media;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.media.AvcDecoder;
import com.brarotec.MyActivity;
import com.brarotec.R;
import com.brarotec.invite.InviteManage;

import org.brarotec.dialog.PromptDialog;
import org.brarotec.dialog.PromptOneDialog;

public class VideoActivity extends MyActivity implements AvcDecoder.OnSurfaceListener {

	private SurfaceView video_mine_surface;
	private SurfaceView video_friend_surface;

	private VideoHelper mVideoHelper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_video);

		init();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back shows the hangup dialog and skips super, so the key alone does not close the call.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onShowDialog();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		mLogic.onUnRegisterReceiver();
		mVideoBotton.onDestroy();
		mPromptOneDialog.cancelDialog();
		mPromptDialog.cancelDialog();
		super.onDestroy();
	}

	private VideoBotton mVideoBotton;

	private void init() {

		video_friend_surface = (SurfaceView) findViewById(R.id.video_friend_surface);
		video_mine_surface = (SurfaceView) findViewById(R.id.video_mine_surface);
		View video_botton_layout = findViewById(R.id.video_botton_layout);
		// This activity is passed as the decoder's surface listener, so reported preview sizes
		// come back through onSurface.
		mVideoHelper = new VideoHelper(this, video_mine_surface,
				video_friend_surface, this);
		VideoListener mVideoListener = new VideoListener();
		mPromptDialog = new PromptDialog(this, mVideoListener);
		mPromptOneDialog = new PromptOneDialog(this, mVideoListener);

		// VideoLogic is built before VideoBotton, which takes it, and the receiver is registered
		// only once VideoBotton exists, so callbacks that forward to mVideoBotton find it set.
		mLogic = new VideoLogic(this);
		mVideoBotton = new VideoBotton(this, mLogic, mVideoHelper,
				video_botton_layout, video_mine_surface, video_friend_surface);
		mLogic.onRegisterReceiver();
		mVideoBotton.onStartTime();
	}

	class VideoListener implements PromptDialog.OnPromptListener, PromptOneDialog.OnExistListener {

		@Override
		public void onPromptLeftListener(String tag) {
			mPromptDialog.cancelDialog();
		}

		@Override
		public void onPromptRightListener(String tag) {
			mPromptDialog.cancelDialog();
			mLogic.onUserSendVideoChatHangup();
		}

		@Override
		public void onExistLeftListener(String tag) {
			mPromptOneDialog.cancelDialog();
		}
	}

	private PromptDialog mPromptDialog;
	private PromptOneDialog mPromptOneDialog;

	protected void onShowDialog() {
		mPromptDialog.showDialog("", R.string.close_video_prompt,
				R.string.cancel_text, R.string.ok_text);
	}

	private VideoLogic mLogic;

	@Override
	public void onSurface(int width, int height) {
		mVideoBotton.onSurface(width, height);
	}

	// /////////////////////////////////////////////////////////////
	// ////////////////////// 信息战士 /////////////////////////////
	// /////////////////////////////////////////////////////////////

	protected void onDestroyedCamera(boolean isSend) {
		mVideoHelper.onDestroyedCamera();
		// The flag only picks which InviteManage status call runs; VideoLogic is notified
		// afterwards and the activity finishes.
		if (isSend) {
			InviteManage.getInstance(this).onOnlineStatus();
		} else {
			InviteManage.getInstance(this).onUpdateOnlineStatus();
		}
		mLogic.onDestroyedCamera();
		finish();
	}

	protected void onAudioHeadset() {
		mVideoBotton.onAudioHeadset();
	}


}
