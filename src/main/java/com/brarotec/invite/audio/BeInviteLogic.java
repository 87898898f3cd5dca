package com.brarotec.invite.audio;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.brarotec.invite.InviteManage;
import com.brarotec.media.ChargeItem;
import com.brarotec.media.VideoPackage;

import org.brarotec.data.MyApplication;
import org.brarotec.log.LcptToast;

/**
 * Drives the incoming invite screen. It registers BeInviteReceiver for server and phone
 * broadcasts, reads the caller from InviteManage's current InviteInfo, and turns each event into
 * InviteManage calls plus closing the activity and stopping the ring.
 */
public class BeInviteLogic {
	private BeInviteActivity mActivity;
	private MyApplication mApp;
	private InviteManage manage;
	private LcptToast mToast;
	private BeInviteReceiver mReceiver;

	public BeInviteLogic(BeInviteActivity mActivity) {
		this.mActivity = mActivity;
		mApp = (MyApplication) mActivity.getApplication();
		manage = InviteManage.getInstance(mApp);
		mToast = LcptToast.getToast(mActivity);
	}

	protected void onInitData() {
		// Registers the receiver before showing the caller, so onUnRegisterReceiver in onDestroy
		// always has a receiver to remove.
		onRegisterReceiver();
		mActivity.onShowName(manage.getInviteInfo().getNick_name());
		mActivity.displayImage(manage.getInviteInfo().getPic_name());
	}

	protected void onRegisterReceiver() {
		mReceiver = new BeInviteReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.brarotec.data.receiver");
		filter.addAction("org.brarotec.data.invite.phone");
		// From API 33 the export flag can be passed; RECEIVER_NOT_EXPORTED means only broadcasts
		// from this app reach the receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, filter);
		}
	}

	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}

	protected void onRevUserRecvVideoChatCancel() {
		mToast.showToast("对方已取消");
		mActivity.finish();
		mActivity.onStopRingtone();
		manage.onUpdateOnlineStatus();
	}

	/**
	 * The accept reply needs no action here; the screen changes only when the UDP address message
	 * arrives in onRevGetUDPAddr.
	 */
	protected void onRevUserSendVideoChatAccept() {

	}

	protected void onRevGetUDPAddr() {
		// Chat type 20 is a video invite (invite.video.BeInviteActivity); the others are voice.
		if (manage.getInviteInfo().getChat_type() == 20) {
			manage.onGotVideo(mActivity);
		} else {
			manage.onGotAudio(mActivity);
		}
		mActivity.onStopRingtone();
	}

	/**
	 * Hangups from anyone other than the current inviter are ignored. Reasons 2, 3 and 4 each show
	 * their own toast, and any other reason shows the network error toast.
	 */
	protected void onRevUserRecvVideoChatHangup(String json) {
		ChargeItem item = VideoPackage.getInstance()
				.onRevUserRecvVideoChatHangup(json);
			if (item.getSender_id() == manage.getInviteInfo().getUser_id()) {
				mActivity.finish();
				mActivity.onStopRingtone();
				manage.onUpdateOnlineStatus();
				switch (item.getReason()) {
				case 2:
					mToast.showToast("约见已结束");
					break;
				case 3:
					mToast.showToast("对方挂断");
					break;
				case 4:
					mToast.showToast("对方掉线");
					break;
				default:
					mToast.showToast("网络异常");
					break;
				}
				
			}
		
	}

	/**
	 * Refuses through InviteManage, then closes the screen and stops ringing; onCallPhone below
	 * runs the same steps.
	 */
	protected void onRefuseVideo() {
		manage.onRefuseInviteVideo();
		mActivity.finish();
		mActivity.onStopRingtone();
		manage.onOnlineStatus();
	}

	protected void onAcceptVideo() {
		manage.onAcceptInvite();
	}

	//用户接到电话时拒绝邀请并关闭界面
	protected void onCallPhone() {
		manage.onRefuseInviteVideo();
		mActivity.finish();
		mActivity.onStopRingtone();
		manage.onOnlineStatus();
	}

}
