/*
 * Bottom control overlay of the video screen: it shows the elapsed call time, shows or hides the
 * button bar, swaps the local preview between a small corner window and full screen, and forwards
 * camera, audio and gift actions. Taps reach the single VideoListener, which calls VideoHelper for
 * camera and sound, VideoActivity for the close dialog, and GiftMenu for gifts. A java.util.Timer
 * ticks once a second on its own thread, hops to the UI thread through handler, and also reports
 * the elapsed seconds to VideoLogic. onDestroy must be called to stop the timer and the gift menu.
 */
package com.brarotec.video;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.brarotec.R;
import com.brarotec.gift.GiftItem;
import com.brarotec.gift.GiftMenu;

import java.util.Timer;
import java.util.TimerTask;

import org.brarotec.logic.DateLogic;

public class VideoBotton{

	/**
	 * Created on the constructing thread, the activity's UI thread, so timer ticks can update
	 * views through it.
	 */
	private Handler handler = new Handler();
	private ImageView video_camera_switch_image,video_audio_image;
	private Timer mTimer;
	private TextView video_time_text;
	/**
	 * Call start in whole seconds since the epoch, set by onStartTime.
	 */
	private long sys_time;
	private DateLogic mDateLogic;
	private GiftMenu mGiftMenu;
	private ImageView video_gift_image,video_mine_image;

	/**
	 * Tracks whether the bar is showing, because the fill-after animations leave the views where
	 * they stood and give no other readable state.
	 */
	private boolean isShowBottom;
	private FrameLayout video_bottom_layout;

	private ImageView show_open_image,video_close_image;
	private AudioManager mAudioManager;
	private ImageView aiduo_wired_tips_image;
	private  VideoActivity mActivity;
	private  SurfaceView mine_surface,friend_surface;
	private VideoHelper mVideoHelper;
	private VideoLogic mLogic;
	private  View gift_animation,mView;


	public VideoBotton(VideoActivity mActivity,VideoLogic mLogic,VideoHelper mVideoHelper,View mView,SurfaceView mine_surface,SurfaceView friend_surface) {
		this.mActivity=mActivity;
		this.mLogic=mLogic;
		this.mVideoHelper=mVideoHelper;
		this.mView=mView;
		this.mine_surface=mine_surface;
		this.friend_surface=friend_surface;
		init();
	}

	protected void onDestroy() {
		mTimer.cancel();
		mGiftMenu.onDestroy();
	}

	private void init() {
		video_time_text=(TextView) mView.findViewById(R.id.video_time_text);
		aiduo_wired_tips_image=(ImageView) mView.findViewById(R.id.aiduo_wired_tips_image);
		show_open_image=(ImageView) mView.findViewById(R.id.show_open_image);
		video_close_image=(ImageView) mView.findViewById(R.id.video_close_image);
		video_camera_switch_image=(ImageView) mView.findViewById(R.id.video_camera_switch_image);
		video_audio_image=(ImageView) mView.findViewById(R.id.video_audio_image);
		video_gift_image=(ImageView) mView.findViewById(R.id.video_gift_image);
		video_bottom_layout=(FrameLayout) mView.findViewById(R.id.video_bottom_layout);
		video_mine_image=(ImageView) mView.findViewById(R.id.video_mine_image);
		gift_animation=mView.findViewById(R.id.gift_animation);

		VideoListener mListener=new VideoListener();
		show_open_image.setOnClickListener(mListener);
		video_close_image.setOnClickListener(mListener);
		video_camera_switch_image.setOnClickListener(mListener);
		video_audio_image.setOnClickListener(mListener);
		video_gift_image.setOnClickListener(mListener);
		video_mine_image.setOnClickListener(mListener);
		friend_surface.setOnClickListener(mListener);

		mGiftMenu=new GiftMenu(mActivity, gift_animation, mListener);
		mGiftMenu.setGift_content(true);
		mTimer=new Timer();
		mDateLogic=DateLogic.getInstance();

		//初始化底部状态
		isShowBottom=true;

		//耳机检测
		mAudioManager=(AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);

		//初始化自己视频
		onSetMineSurface(false);
	}



	/**
	 * Shows the wired-headset hint only while no wired headset is plugged in; re-run whenever the
	 * activity reports a headset change.
	 */
	protected void onAudioHeadset() {
		if (mAudioManager.isWiredHeadsetOn()) {
			aiduo_wired_tips_image.setVisibility(View.GONE);
		}else {
			aiduo_wired_tips_image.setVisibility(View.VISIBLE);
		}
	}


	protected void onSurface(int width, int height) {
	}

	protected  void onReceivedGift(String user_pic,int size,String gift_url) {
		mGiftMenu.onReceivedGift(user_pic,size,gift_url);
	}

	protected void onRevSendGift(String user_pic,int size,GiftItem mItem) {
		mGiftMenu.onRevSendGift(user_pic,size,mItem);
	}

	/**
	 * true stretches the local surface to MATCH_PARENT with zero margins and shows show_open_image
	 * to go back; false restores the dimen-based corner size and shows video_mine_image to go full
	 * screen.
	 */
	protected void onSetMineSurface(boolean isFullParams){
		if (isFullParams) {
			LayoutParams lp = (LayoutParams) mine_surface.getLayoutParams();
			show_open_image.setVisibility(View.VISIBLE);
			video_mine_image.setVisibility(View.INVISIBLE);
			lp.width=LayoutParams.MATCH_PARENT;
			lp.height=LayoutParams.MATCH_PARENT;
			lp.topMargin=0;
			lp.rightMargin=0;
			mine_surface.setLayoutParams(lp);
		}else {
			// The small-size layout change is posted to the surface's queue, so when it runs from
			// init inside onCreate it applies after the current pass; the icon swap below happens
			// at once.
			mine_surface.post(new Runnable() {
				@Override
				public void run() {
					LayoutParams lp = (LayoutParams) mine_surface.getLayoutParams();
					lp.width=mActivity.getResources().getDimensionPixelSize(R.dimen.video_width);
					lp.height=mActivity.getResources().getDimensionPixelSize(R.dimen.video_height);
					lp.topMargin=mActivity.getResources().getDimensionPixelSize(R.dimen.video_top);
					lp.rightMargin=mActivity.getResources().getDimensionPixelSize(R.dimen.video_right);
					mine_surface.setLayoutParams(lp);
				}
			});
			show_open_image.setVisibility(View.INVISIBLE);
			video_mine_image.setVisibility(View.VISIBLE);
		}
	}


	protected void onSetGoneBottom() {
		isShowBottom=false;
		Animation buttom=AnimationUtils.loadAnimation(mActivity, R.anim.video_bottom_out);
		// A view animation moves only the drawing, not the touch area, so the buttons are made
		// unclickable to stop taps on the hidden bar.
		video_camera_switch_image.setClickable(false);
		video_audio_image.setClickable(false);
		video_gift_image.setClickable(false);

		// Fill-after keeps the bar at its end position after the animation instead of snapping
		// back.
		buttom.setFillEnabled(true);
		buttom.setFillAfter(true);
		video_bottom_layout.startAnimation(buttom);
	}

	protected void onSetShowBottom() {
		isShowBottom=true;
		Animation buttom=AnimationUtils.loadAnimation(mActivity, R.anim.video_bottom_in);
		video_camera_switch_image.setClickable(true);
		video_audio_image.setClickable(true);
		video_gift_image.setClickable(true);

		buttom.setFillEnabled(true);
		buttom.setFillAfter(true);
		video_bottom_layout.startAnimation(buttom);
	}
	

	protected void onStartTime() {
		sys_time=System.currentTimeMillis()/1000;
		video_time_text.setText("00:00:00");
		// First tick after 100 ms, then every 1000 ms. Elapsed time is now minus sys_time in whole
		// seconds: started at 1000 s and ticking at 1065 s gives 65, which sets the label and is
		// sent to mLogic.
		mTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				handler.post(new Runnable() {

					@Override
					public void run() {
						long new_time=System.currentTimeMillis()/1000;
						long time=new_time-sys_time;
						video_time_text.setText(mDateLogic.getKeepTime((int) time));

						mLogic.onSetSysTime(time);
					}
				});

			}
		}, 100, 1000);
	}
	
	/**
	 * 根据声音开关状态切换图标
	 */
	protected void onShowSwitch(boolean isShowSwitch) {
		// true shows audio_close_default and false shows audio_close_press; the click handler
		// passes the value just stored in VideoHelper.
		video_audio_image.setImageResource(isShowSwitch?R.drawable.audio_close_default:R.drawable.audio_close_press);
	}



	/**
	 *  交互功能监听
	 */
	 class VideoListener implements View.OnClickListener,GiftMenu.OnGiftListener{
		@Override
		public void onClick(final View v) {
			switch (v.getId()) {
			case R.id.video_friend_surface://显示/隐藏底部
				// A 500 ms guard: the view turns unclickable and a delayed post turns it back, so
				// repeated taps inside that window fail the isClickable check and are dropped. The
				// same pattern is used for the other toggles.
				if (v.isClickable()) {
					v.setClickable(false);
					if (isShowBottom) {//显示底部则隐藏底部
						onSetGoneBottom();
					}else {//隐藏底部则显示底部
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
			case R.id.video_close_image://关闭对话框
				mActivity.onShowDialog();
				break;
			case R.id.video_mine_image://自己视频全屏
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
			case R.id.show_open_image://自己视频半屏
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
			case R.id.video_camera_switch_image://切换摄像头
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
			case R.id.video_audio_image://（开启）/ 关闭 声音
				// Flips the stored flag (VideoHelper starts with it true, so the first tap sends
				// false), then draws the icon from the new value.
				mVideoHelper.onSwitchStreamOff(!mVideoHelper.isAmrOff());
				onShowSwitch(mVideoHelper.isAmrOff());
				break;
			case R.id.video_gift_image://显示礼物菜单
				mGiftMenu.onShowMenu(0);
				break;
			default:
				break;
			}
		}
		

		@Override
		public void onSelectGift(int _id,int size,GiftItem item) {
			// The gift menu's _id is dropped; only the size and the item reach VideoLogic.
			mLogic.onSelectGift(size,item);
		}
	}
}
