/*
 * Screen for a running video chat that keeps the display on and wires the camera and media helper,
 * the button overlay and the chat logic together. init builds VideoHelper first because
 * VideoBotton needs it, registers VideoLogic's receiver and starts the call timer. The back key
 * and the close button both open a confirm dialog; confirming sends a hangup through VideoLogic
 * rather than finishing at once. onDestroyedCamera releases media, updates online status and then
 * finishes, and onDestroy undoes what init started.
 */
package com.brarotec.video;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.media.AvcDecoder;
import com.brarotec.MyActivity;
import com.brarotec.R;
import com.brarotec.gift.GiftItem;
import com.brarotec.invite.InviteManage;

import org.brarotec.dialog.PromptDialog;
import org.brarotec.dialog.PromptOneDialog;

public class VideoActivity extends MyActivity implements AvcDecoder.OnSurfaceListener{

	private VideoBotton mVideoBotton;
	private VideoLogic mLogic;
	
	private PromptDialog mPromptDialog;
	private PromptOneDialog mPromptOneDialog;
	private SurfaceView video_friend_surface,video_mine_surface;
	private VideoHelper mVideoHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_video);
		init();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			onShowDialog();
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with onRegisterReceiver in init; the timer is cancelled next so no tick posts to a
		// view after the activity is gone.
		mLogic.onUnRegisterReceiver();
		mVideoBotton.onDestroy();
		mPromptOneDialog.cancelDialog();
		mPromptDialog.cancelDialog();
		super.onDestroy();
	}
	
	private void init() {
		video_friend_surface=(SurfaceView) findViewById(R.id.video_friend_surface);
		video_mine_surface=(SurfaceView) findViewById(R.id.video_mine_surface);
		View video_botton_layout=findViewById(R.id.video_botton_layout);

		// Passing this as the surface listener routes the remote decoder's frame size to onSurface
		// below.
		mVideoHelper = new VideoHelper(this,video_mine_surface,video_friend_surface,this);

		VideoListener mListener=new VideoListener();
		mPromptDialog=new PromptDialog(this,mListener);
		mPromptOneDialog=new PromptOneDialog(this, mListener);

		mLogic=new VideoLogic(this);
		mVideoBotton=new VideoBotton(this, mLogic, mVideoHelper, video_botton_layout,video_mine_surface,video_friend_surface);

		// The receiver is registered only after mLogic and mVideoBotton exist, and the timer
		// starts last, at 00:00:00.
		mLogic.onRegisterReceiver();
		mVideoBotton.onStartTime();
	}

	/**
	 * 视频关闭，更新在线状态后结束页面
	 */
	protected void onDestroyedCamera(boolean isSendUser) {
		// Camera, audio and the media transport are released before the online status changes and
		// before finish, so nothing is still sending when the screen closes.
		mVideoHelper.onDestroyedCamera();

		// The caller's flag chooses between onOnlineStatus and onUpdateOnlineStatus on the shared
		// InviteManage.
		if (isSendUser) {
			InviteManage.getInstance(this).onOnlineStatus();
		}else{
			InviteManage.getInstance(this).onUpdateOnlineStatus();
		}

		mLogic.onDestroyedCamera();
		finish();
	}

	public  void onReceivedGift(String user_pic,int size,String gift_url) {
		mVideoBotton.onReceivedGift(user_pic,size,gift_url);
	}

	public void onRevSendGift(String user_pic,int size,GiftItem mItem) {
		mVideoBotton.onRevSendGift(user_pic,size,mItem);
	}

	/**
	 * 关闭视频对话框
	 */
	protected void onShowDialog() {
		mPromptDialog.showDialog("",R.string.close_video_prompt,R.string.cancel_text,R.string.ok_text);
	}
	
	protected void onShowOneDialog() {
		mPromptOneDialog.showDialog("", "本次约见即将结束", "知道了");
	}

	protected void onAudioHeadset() {
		mVideoBotton.onAudioHeadset();
	}


	class VideoListener implements PromptDialog.OnPromptListener,PromptOneDialog.OnExistListener{

		@Override
		public void onPromptLeftListener(String mTag) {
			mPromptDialog.cancelDialog();
		}

		@Override
		public void onPromptRightListener(String mTag) {
			// Confirming only sends the hangup; the screen stays open until onDestroyedCamera
			// runs.
			mPromptDialog.cancelDialog();
			//发送视频挂断信息
			mLogic.onUserSendVideoChatHangup();
		}

		@Override
		public void onExistLeftListener(String mTag) {
			mPromptOneDialog.cancelDialog();
		}
	}

	@Override
	public void onSurface(int width, int height) {
		mVideoBotton.onSurface(width,height);
	}
}
