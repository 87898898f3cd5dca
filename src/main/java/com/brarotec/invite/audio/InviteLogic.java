package com.brarotec.invite.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.brarotec.invite.InviteManage;
import com.brarotec.invite.InvitePackage;
import com.brarotec.media.ChargeItem;
import com.brarotec.media.VideoPackage;

import org.brarotec.data.MyApplication;
import org.brarotec.log.LcptToast;

/**
 * Drives the outgoing invite screen. It sends the invite (144) to the peer InviteManage holds and
 * follows the server's replies until the call starts, is refused, or is cancelled.
 */
public class InviteLogic {
	private InviteActivity mActivity;
	private MyApplication mApp;
	private InviteManage manage;
	private LcptToast mToast;
	private InviteReceiver mReceiver;
	// Set once the screen is closing, so repeated timeout ticks send one cancel only.
	private boolean isClose = false;

	public InviteLogic(InviteActivity mActivity) {
		this.mActivity = mActivity;
		mApp = (MyApplication) mActivity.getApplication();
		manage = InviteManage.getInstance(mApp);
		mToast = LcptToast.getToast(mActivity);
	}

	/**
	 * The receiver is registered before the invite goes out, so the reply cannot be missed.
	 */
	protected void onInitData() {
		onRegisterReceiver();
		mActivity.onShowName(manage.getInviteInfo().getNick_name());
		mActivity.displayImage(manage.getInviteInfo().getPic_name());
		manage.onInvite();
	}

	protected void onRegisterReceiver() {
		mReceiver = new InviteReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.brarotec.data.receiver");
		filter.addAction("org.brarotec.data.invite.phone");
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

	/**
	 * Cancel button: the cancel goes to the peer and the local state returns to idle; the 148
	 * reply then sends the idle status.
	 */
	protected void onCancelInviteVideo() {
		if (!isClose) {
			manage.onCancelInviteVideo();
			onClose();
			manage.onOnlineStatus();
		}
	}

	/**
	 * Nobody answered within the ringing time.
	 */
	protected void onRotateTime() {
		if (!isClose) {
			mToast.showToast("对方无应答");
			onCancelInviteVideo();
		}
	}

	/**
	 * 144 reply: a result of 20000 or more means the invite was not delivered.
	 */
	protected void onRevUserSendVideoChatInvite(String json) {
		if (InvitePackage.getInstance().getJsonResult(json) >= 20000) {
			mToast.showToast("对方暂时无法接听");
			onClose();
			manage.onUpdateOnlineStatus();
		}
	}

	/**
	 * 147: the peer accepted. The call screen opens when the UDP addresses (97) arrive.
	 */
	protected void onRevUserRecvVideoChatAccept() {
		mActivity.onStopRingtone();
	}

	/**
	 * 97: chat type 20 opens the video screen, any other the voice screen. Both finish this one.
	 */
	protected void onRevGetUDPAddr() {
		mActivity.onStopRingtone();
		if (manage.getInviteInfo().getChat_type() == 20) {
			manage.onGotVideo(mActivity);
		} else {
			manage.onGotAudio(mActivity);
		}
	}

	/**
	 * 151: the peer refused.
	 */
	protected void onRevUserRecvVideoChatRefuse() {
		mToast.showToast("对方已拒绝");
		onClose();
		manage.onUpdateOnlineStatus();
	}

	/**
	 * 153: only a hangup from the invited peer ends this screen.
	 */
	protected void onRevUserRecvVideoChatHangup(String json) {
		ChargeItem item = VideoPackage.getInstance().onRevUserRecvVideoChatHangup(json);
		if (item.getSender_id() == manage.getInviteInfo().getUser_id()) {
			mToast.showToast("对方已挂断");
			onClose();
			manage.onUpdateOnlineStatus();
		}
	}

	private void onClose() {
		isClose = true;
		mActivity.onStopRingtone();
		mActivity.finish();
	}

	class InviteReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("org.brarotec.data.receiver".equals(action)) {
				String json = intent.getStringExtra("org.brarotec.data.data");
				switch (intent.getIntExtra("org.brarotec.data.type", 0)) {
				case 97:
					onRevGetUDPAddr();
					break;
				case 144:
					onRevUserSendVideoChatInvite(json);
					break;
				case 147:
					onRevUserRecvVideoChatAccept();
					break;
				case 151:
					onRevUserRecvVideoChatRefuse();
					break;
				case 153:
					onRevUserRecvVideoChatHangup(json);
					break;
				}
			} else if ("org.brarotec.data.invite.phone".equals(action)) {
				// A phone call while ringing out cancels the invite.
				onCancelInviteVideo();
			}
		}
	}
}
