/*
 * Handles the network side of an audio call. It registers AudioReceiver for data, offline, headset
 * and phone broadcasts, parses incoming payloads into ChargeItem through the shared VideoPackage,
 * and sends replies or hangups through the login TCP manager. Each path that ends the call calls
 * AudioActivity.onDestroyedCamera, which calls back onDestroyedCamera here to request the user's
 * base info before the screen finishes.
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

public class AudioLogic {

	private AudioReceiver mReceiver;

	private MyApplication mApp;

	private AudioActivity mActivity;

	private VideoPackage mPackage;

	private InviteInfo mInfo;

	private LcptToast mToast;

	/**
	 * Reads the current invite once; its user id is checked against charge requests and sent in
	 * hangups, and its picture is shown at once.
	 */
	public AudioLogic(AudioActivity mAcvtivity) {
		mActivity = mAcvtivity;
		mApp = (MyApplication) mActivity.getApplication();
		mPackage = VideoPackage.getInstance();
		mInfo = InviteManage.getInstance(mActivity).getInviteInfo();
		mToast = LcptToast.getToast(mActivity);
		mActivity.displayImage(mInfo.getPic_name());
	}

	protected void onRegisterReceiver() {
		mReceiver = new AudioReceiver(this);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("org.brarotec.data.receiver");
		mFilter.addAction("org.brarotec.data.offline");
		mFilter.addAction(Intent.ACTION_HEADSET_PLUG);
		mFilter.addAction("org.brarotec.data.invite.phone");
		// From API 33 a runtime receiver must state its export flag; NOT_EXPORTED keeps other
		// apps' broadcasts out, while protected system ones such as headset plug still arrive.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, mFilter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, mFilter);
		}
	}

	/**
	 * Must be paired with one earlier onRegisterReceiver; unregistering a receiver that is not
	 * registered throws IllegalArgumentException.
	 */
	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}

	// //////////////////////////////////////////////////////
	// ///////////////// 信息处理战士 //////////////////////
	// //////////////////////////////////////////////////////
	// 摄像语音视频挂断通知
	protected void onRevUserRecvVideoChatHangup(String data) {
		ChargeItem mChargeItem = mPackage.onRevUserRecvVideoChatHangup(data);
		onShowToast(mChargeItem);
		mActivity.onDestroyedCamera(false);
	}

	// 服务器推送通话费用请求
	protected void onRevServerSendChattingChargeReq(String data) {
		ChargeItem mChargeItem = mPackage.onRevServerSendChattingChargeReq(data);
		// Only a charge request that names the invited user as inviter is answered, with an agree
		// packet carrying 1; any other request is dropped.
		if (mChargeItem.getInviter_uid() == mInfo.getUser_id()) {
			byte[] mByteSend = mPackage.onUserAgreeChargeVideoChatting(
					mChargeItem.getInviter_uid(), 1);
			mApp.getLoginTcpManager().addSendData(false, mByteSend);
		}
	}

	// 服务器推送通话挂断通知
	protected void onRevServerSendHangupNotice(String data) {
		ChargeItem mChargeItem = mPackage.onRevServerSendHangupNotice(data);
		onShowToast(mChargeItem);
		mActivity.onDestroyedCamera(false);
	}

	// //////////////////////////////////////////////////////
	// ///////////////// 信息发送战士 //////////////////////
	// //////////////////////////////////////////////////////
	// 用户发起摄像语音挂断
	protected void onUserSendVideoChatHangup() {
		// Sends the hangup for the invited user with value 3, then tears the screen down with
		// isSend true.
		byte[] mByteSend = mPackage.onUserSendVideoChatHangup(
				mInfo.getUser_id(), 3);
		mApp.getLoginTcpManager().addSendData(false, mByteSend);
		mActivity.onDestroyedCamera(true);
	}

	private void onShowToast(ChargeItem mChargeItem) {
		// Picks the toast text from reason. For reason 1 the text depends on whether this user is
		// the receiver, and unknown reasons share the case-1 text shown to a non-receiver.
		int reason = mChargeItem.getReason();
		switch (reason) {
		case 1:
			if (mChargeItem.getReceiver_uid() == mApp.getUserInfo()
					.getUser_id()) {
				mToast.showToast("\u5bf9\u65b9\u7f51\u7edc\u5f02\u5e38");
			} else {
				mToast.showToast("\u7f51\u7edc\u5f02\u5e38");
			}
			break;
		case 2:
			mToast.showToast("\u4f59\u989d\u4e0d\u8db3\uff0c\u5173\u95ed\u8bed\u97f3");
			break;
		case 3:
			mToast.showToast("\u5bf9\u65b9\u6302\u65ad");
			break;
		case 4:
			mToast.showToast("\u5bf9\u65b9\u6389\u7ebf");
			break;
		default:
			mToast.showToast("\u7f51\u7edc\u5f02\u5e38");
			break;
		}
	}

	// /////////////////////////////////////////
	// //////////// 信息交互战士 ////////////////
	// /////////////////////////////////////////
	protected void onDestroyedCamera() {
		byte[] mByteSend = UserInfoPackage.getIntent(mApp).onGetUserBaseInfo(
				mApp.getUserInfo().getUser_id());
		mApp.getLoginTcpManager().addSendData(false, mByteSend);
	}

	protected void onOffLine(Intent mIntent) {
		// Ends the call first, then hands the login type (0 if absent) and the notice (null if
		// absent) to the exit handler.
		mActivity.onDestroyedCamera(true);
		int got_login_type = mIntent.getIntExtra("got_login_type", 0);
		String got_login_notice = mIntent
				.getStringExtra("got_login_notice");
		mApp.getExitOrAnnul()
				.onGotExistLogin(got_login_type, got_login_notice);
	}

	protected void onCallPhone() {
		// A phone broadcast is handled exactly like a user hangup.
		onUserSendVideoChatHangup();
	}

}
