/*
 * Turns the call's broadcasts into actions. VideoReceiver calls the handlers here, which parse
 * payloads or build packets through VideoPackage, queue packets on the application's login TCP
 * manager, show toasts and end the call through VideoActivity.onDestroyedCamera. The invite info
 * and packer are captured once in the constructor. onRegisterReceiver must run before
 * onUnRegisterReceiver, since mReceiver is only created there.
 */
package com.brarotec.media;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.brarotec.invite.InviteInfo;
import com.brarotec.invite.InviteManage;
import com.brarotec.user.UserInfoPackage;

import org.brarotec.data.MyApplication;
import org.brarotec.log.LcptToast;

/**
 * 视频
 *
 */
public class VideoLogic {

	public VideoLogic(VideoActivity acvtivity) {
		mActivity = acvtivity;
		mApp      = (MyApplication) acvtivity.getApplication();
		mPackage  = VideoPackage.getInstance();
		
		mInfo     = InviteManage.getInstance(acvtivity).getInviteInfo();
		
		mToast    = LcptToast.getToast(acvtivity);
	}
	
	/** 注册广播 */
	protected void onRegisterReceiver() {
		mReceiver = new VideoReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.brarotec.data.receiver"); // 有反馈广播
		filter.addAction("org.brarotec.data.offline"); // 下线广播！
		filter.addAction(Intent.ACTION_HEADSET_PLUG); // 耳机插拔广播
		filter.addAction("org.brarotec.data.invite.phone");// 电话打来处理
		// On Android 13 and later the receiver is registered as not exported, so only the app's
		// own broadcasts and system ones such as headset plug reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, filter);
		}
	}
	/** 取消注册广播 */
	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}
	
	/** 直接挂断 */
	protected void onRevUserRecvVideoChatHangup(String json) {
		ChargeItem item = mPackage.onRevUserRecvVideoChatHangup(json);
		onShowToast(item);
		// Hangups from the peer or the server pass false to onDestroyedCamera, while hangups
		// started on this side pass true.
		mActivity.onDestroyedCamera(false);
	}
	/** 推送扣费情况 */   
	protected void onRevServerSendChattingChargeReq(String json) {
		ChargeItem item = mPackage.onRevServerSendChattingChargeReq(json);
		// Replies only when the charge names the invited user as inviter, agreeing with invite
		// type 1; otherwise nothing is sent.
		if (item.getInviter_uid() == mInfo.getUser_id()) {
			byte[] data = mPackage.onUserAgreeChargeVideoChatting(item.getInviter_uid(), 1);
			mApp.getLoginTcpManager().addSendData(false, data);
		}
	}
	
	/** 系统扣费挂断 */
	protected void onRevServerSendHangupNotice(String json) {
		ChargeItem item = mPackage.onRevServerSendHangupNotice(json);
		onShowToast(item);
		mActivity.onDestroyedCamera(false);
	}
	
	
	/** 正常挂断电话 */
	protected void onUserSendVideoChatHangup() {
		// Queues the hangup with reason 3 for the invited user before tearing the call down.
		byte[] data = mPackage.onUserSendVideoChatHangup(mInfo.getUser_id(), 3);
		mApp.getLoginTcpManager().addSendData(false, data);
		mActivity.onDestroyedCamera(true);
	}
	
	/** 显示提示气泡 */
	private void onShowToast(ChargeItem item) {
		switch (item.getReason()) {
		case 1: // 网络异常
			// Reason 1 is worded by who is affected: when this user is the receiver, the peer's
			// network is blamed.
			if (item.getReceiver_uid() == mApp.getUserInfo().getUser_id()) {
				mToast.showToast("对方网络异常");
			} else {
				mToast.showToast("网络异常");
			}
			break;
		case 2:
			mToast.showToast("余额不足，关闭视频");
			break;
		case 3:
			mToast.showToast("对方挂断");
			break;
		case 4:
			mToast.showToast("对方掉线");
			break;
		// Any other reason, including an unset one, shows the generic network message.
		default:
			mToast.showToast("网络异常");
		}
	}
	
	/** 请求刷新自己的信息 */
	protected void onDestroyedCamera() {
		// Despite the name, this only asks the server for this user's base info.
		byte[] data = UserInfoPackage.getIntent(mApp).onGetUserBaseInfo(mApp.getUserInfo().getUser_id());
		mApp.getLoginTcpManager().addSendData(false, data);
	}
	
	/** 下线监听 */
	protected void onOffLine(Intent data) {
		// Tears the call down first, then hands the login type (0 when absent) and the notice to
		// the exit handler.
		mActivity.onDestroyedCamera(true);
		int        type        = data.getIntExtra("got_login_type", 0);
		String     notice      = data.getStringExtra("got_login_notice");
		mApp.getExitOrAnnul().onGotExistLogin(type, notice);
	}
	/** 耳机监听 */
	protected void onAudioHeadset() {
		mActivity.onAudioHeadset();
	}
	/** 电话打进来 */
	protected void onCallPhone() {
		// An incoming phone call ends the video call the same way as a local hangup.
		onUserSendVideoChatHangup();
	}

	private VideoPackage   mPackage;
	private MyApplication  mApp;
	private InviteInfo     mInfo;
	private VideoActivity  mActivity;
	private VideoReceiver  mReceiver;
	private LcptToast mToast;

}
