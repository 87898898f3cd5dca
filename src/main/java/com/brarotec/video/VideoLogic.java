/*
 * Handles the traffic of one video chat session. Broadcasts that VideoReceiver delivers call the
 * protected handlers here, which decode JSON with VideoPackage, update charge state or the
 * activity, and queue reply packets on the application's login TCP manager. Outgoing packets
 * address the peer held in mInfo. Hangups call the activity's onDestroyedCamera: with true when
 * sent locally or forced offline, and with false when the server or peer ended the call.
 */
package com.brarotec.video;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.brarotec.gift.GiftItem;
import com.brarotec.gift.GiftPackage;
import com.brarotec.gift.RecordItem;
import com.brarotec.invite.InviteInfo;
import com.brarotec.invite.InviteManage;
import com.brarotec.user.UserInfoPackage;

import org.brarotec.data.MyApplication;
import org.brarotec.log.LcptToast;

public class VideoLogic {
	
	private MyApplication mApp;
	private VideoReceiver mReceiver;
	private VideoPackage mPackage;
	private ChargeItem mChargeItem;
	private VideoActivity mActivity;
	private InviteInfo mInfo;
	private LcptToast mToast;
	
	public VideoLogic(VideoActivity activity) {
		this.mActivity = activity;
		this.mApp = (MyApplication) activity.getApplication();
		this.mPackage = VideoPackage.getInstance();
		// Read once at construction, so every later packet targets the peer known when this object
		// was created.
		this.mInfo = InviteManage.getInstance(activity).getInviteInfo();
		this.mChargeItem = new ChargeItem();
		this.mToast = LcptToast.getToast(activity);
	}
	
	protected void onRegisterReceiver() {
		mReceiver = new VideoReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.brarotec.data.receiver");
		filter.addAction("org.brarotec.data.offline");
		filter.addAction(Intent.ACTION_HEADSET_PLUG);
		filter.addAction("org.brarotec.data.invite.phone");
		// Android 13 and later accept an export flag; RECEIVER_NOT_EXPORTED keeps other apps from
		// sending these custom actions to this receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, filter);
		}
	}
	
	protected void onUnRegisterReceiver() {
		// Must follow onRegisterReceiver, because unregistering a receiver that is not registered
		// throws IllegalArgumentException.
		mActivity.unregisterReceiver(mReceiver);
	}
	
	/**
	 * Copies four fields into the session item, which onSetSysTime later reads for the remaining
	 * time.
	 */
	private void onSetChargeItem(ChargeItem item) {
		mChargeItem.setInviter_uid(item.getInviter_uid());
		mChargeItem.setReceiver_uid(item.getReceiver_uid());
		mChargeItem.setReserve_id(item.getReserve_id());
		mChargeItem.setRemaining_time(item.getRemaining_time());
	}
	
	protected void onRevServerSendChattingChargeReq(String json) {
		ChargeItem item = mPackage.onRevServerSendChattingChargeReq(json);
		onSetChargeItem(item);
		// The agreement is queued at once with no prompt, echoing the inviter and reserve id just
		// parsed; after a failed parse these are whatever a new ChargeItem holds.
		byte[] data = mPackage.onUserAgreeChargeVideoChatting(item.getInviter_uid(), item.getReserve_id());
		mApp.getLoginTcpManager().addSendData(false, data);
	}
	
	protected void onRevServerSendHangupNotice(String json) {
		ChargeItem item = mPackage.onRevServerSendHangupNotice(json);
		onShowToast(item);
		mActivity.onDestroyedCamera(false);
	}
	
	protected void onRevUserRecvVideoChatHangup(String json) {
		ChargeItem item = mPackage.onRevUserRecvVideoChatHangup(json);
		onShowToast(item);
		mActivity.onDestroyedCamera(false);
	}
	
	protected void onUserSendVideoChatHangup() {
		// Sends reason 3 to the peer, then tears down the camera with true, unlike the
		// received-hangup paths, which pass false.
		byte[] data = mPackage.onUserSendVideoChatHangup(mInfo.getUser_id(), 3);
		mApp.getLoginTcpManager().addSendData(false, data);
		mActivity.onDestroyedCamera(true);
	}
	
	private void onShowToast(ChargeItem item) {
		// Reason 1 picks a message by whether this user is the charge item's receiver; any code
		// other than 1 to 4 gets the default message.
		switch (item.getReason()) {
		case 1:
			if (item.getReceiver_uid() == mApp.getUserInfo().getUser_id()) {
				mToast.showToast("对方网络异常");
			} else {
				mToast.showToast("网络异常");
			}
			break;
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
	
	protected void onDestroyedCamera() {
		// Queues a request for the current user's base info, addressed by this user's own id.
		byte[] data = UserInfoPackage.getIntent(mApp).onGetUserBaseInfo(mApp.getUserInfo().getUser_id());
		mApp.getLoginTcpManager().addSendData(false, data);
	}
	
	protected void onSelectGift(int num, GiftItem item) {
		// Inclusive comparison, so a balance equal to the cost is accepted. Example: balance 100 with
		// 5 gifts at 20 sends the gift.
		if (mApp.getUserInfo().getBalance() >= num * item.getGift_price()) {
			// Unlike the other sends here, the gift packet is queued with flag true, and the
			// balance is lowered locally right after without waiting for a reply. Example: a
			// balance of 100 and 3 gifts at 20 leaves 40.
			byte[] bt = GiftPackage.getInstance(mApp).onSendGiftJson(item.getGift_id(), num, mInfo.getUser_id(), 0);
			mApp.getLoginTcpManager().addSendData(true, bt);
			int balance = mApp.getUserInfo().getBalance() - num * item.getGift_price();
			mApp.getUserInfo().setBalance(balance);
			mActivity.onRevSendGift(mApp.getUserInfo().getHead_small_pic(), num, item);
		} else {
			mToast.showToast("椒币不足");
		}
	}
	
	protected void onRevReceivedGift(String json) {
		RecordItem item = GiftPackage.getInstance(mApp).onRevReceivedGift(json);
		// Only gifts whose sender id matches the current peer are shown; any others are dropped.
		if (mInfo.getUser_id() == item.getSuid())
			mActivity.onReceivedGift(mInfo.getPic_name(), item.getSnum(), item.getGift_pic());
	}
	
	protected void onHandleChattingCamera(int handle_type) {
		byte[] bt = mPackage.onHandleChattingCamera(mInfo.getUser_id(), handle_type);
		mApp.getLoginTcpManager().addSendData(false, bt);
	}
	
	protected void onSetSysTime(long time) {
		// Fires on ticks that are whole multiples of 60 while the stored remaining time is exactly
		// 2. Example: time 120 with remaining time 2 shows the dialog, but time 90, or remaining
		// time 3, does not.
		if (time % 60 == 0 && mChargeItem.getRemaining_time() == 2) {
			mActivity.onShowOneDialog();
		}
	}
	
	protected void onOffLine(Intent mIntent) {
		// The camera is torn down before the login handler runs; missing extras arrive as type 0
		// and a null notice.
		mActivity.onDestroyedCamera(true);
		int type = mIntent.getIntExtra("got_login_type", 0);
		String notice = mIntent.getStringExtra("got_login_notice");
		mApp.getExitOrAnnul().onGotExistLogin(type, notice);
	}
	
	protected void onAudioHeadset() {
		mActivity.onAudioHeadset();
	}
	
	protected void onCallPhone() {
		// The invite.phone broadcast ends the chat through the same path as a local hangup.
		onUserSendVideoChatHangup();;
	}
	
}
