/*
 * Runs the tipping flow for the anchor passed in the intent extra "anchor_item". A chosen pay type
 * either starts an external payment through the activity (types 1 and 2) or sends the purchase
 * request straight away (type 3). After a successful external payment it queues a refresh of the
 * user's base info and then the purchase request. The server's reply comes back as a broadcast
 * through RewardReceiver. onRevBuyConsultantRedEnvelope then adjusts both balances, returns result
 * 10016 with the updated anchor and closes the screen.
 */
package com.brarotec.reward;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.brarotec.anchor.AnchorItem;
import com.brarotec.msg.MsgSendLogic;
import com.brarotec.user.UserInfoPackage;

import org.brarotec.data.MyApplication;
import org.brarotec.log.LcptToast;

public class RewardLogic {
	private AnchorItem mAnchorItem;
	private RewardActivity mActivity;
	private RewardPackage mPackage;
	private RewardReceiver mReceiver;
	private MyApplication mApp;
	private LcptToast mToast;

	public RewardLogic(RewardActivity mActivity) {
		super();
		this.mActivity = mActivity;
		mApp = (MyApplication) mActivity.getApplication();
		mPackage = RewardPackage.getInstance();
		mToast = LcptToast.getToast(mActivity);
		// Precondition: the starting intent must carry this parcelable; without it mAnchorItem is
		// null and onInitData throws.
		mAnchorItem = mActivity.getIntent().getParcelableExtra("anchor_item");
	}

	protected void onRegisterReceiver() {
		mReceiver = new RewardReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.brarotec.data.receiver");
		// The three-argument registerReceiver with RECEIVER_NOT_EXPORTED exists from API 33, so
		// older versions fall back to the two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, filter);
		}
	}

	/**
	 * unregisterReceiver throws IllegalArgumentException if the receiver is not registered, so
	 * this relies on onRegisterReceiver having run.
	 */
	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}

	protected void onInitData() {
		mActivity.onShowName(mAnchorItem.getUser_name());
		mActivity.onShowUhpic(mAnchorItem.getHspic());
		onRegisterReceiver();
	}

	/**
	 * Types 1 and 2 go through PayLoader with pay codes 300 and 100. Type 3 skips external payment
	 * and sends the purchase request directly. Any other type does nothing and shows no progress
	 * dialog.
	 */
	protected void onPayRedEnvelope(int type, int money) {
		switch (type) {
		case 1:
			mActivity.onShowProgressDialog();
			mActivity.onPayLoader(300, money);
			break;
		case 2:
			mActivity.onShowProgressDialog();
			mActivity.onPayLoader(100, money);
			break;
		case 3:
			mActivity.onShowProgressDialog();
			onBuyConsultantRedEnvelope(money);
			break;

		default:
			break;
		}
	}

	/**
	 * On success the progress dialog stays open until the server reply reaches
	 * onRevBuyConsultantRedEnvelope. On failure it is closed and a "payment failed" toast is
	 * shown.
	 */
	protected void onPayComplete(boolean isSuccess, int money) {
		if (isSuccess) {
			byte[] data = UserInfoPackage.getIntent(mApp).onGetUserBaseInfo(
					mApp.getUserInfo().getUser_id());
			mApp.getLoginTcpManager().addSendData(false, data);
			onBuyConsultantRedEnvelope(money);
		} else {
			mActivity.onCancelProgressDialog();
			mToast.showToast("支付失败");
		}
	}

	protected void onBuyConsultantRedEnvelope(int money) {
		byte[] data = mPackage.onBuyConsultantRedEnvelope(
				mAnchorItem.getUser_id(), money);
		mApp.getLoginTcpManager().addSendData(false, data);
	}

	/**
	 * Replies for another consultant id are ignored and leave the dialog open. A result below
	 * 20000 is success. An unreadable reply yields 20000 and counts as failure. For example, money
	 * 2800 lowers the user's balance by 2800, raises the anchor's by 2800 and sends 28 in the
	 * reward message.
	 */
	protected void onRevBuyConsultantRedEnvelope(String json) {
		int user_id = mPackage.getConsultant_id(json);
		if (user_id == mAnchorItem.getUser_id()) {
			mActivity.onCancelProgressDialog();
			if (mPackage.getJsonResult(json) < 20000) {
				mToast.showToast("打赏成功");
				int money = mPackage.getMoney(json);
				mApp.getUserInfo().setBalance(mApp.getUserInfo().getBalance() - money);
				mAnchorItem.setMoney(mAnchorItem.getMoney()+money);
				Intent data = new Intent();		
				data.putExtra("anchor_item", mAnchorItem);
				mActivity.setResult(10016, data);
				MsgSendLogic.getInstance(mApp).onSendReward(
						mAnchorItem.getUser_id(), mAnchorItem.getUser_name(),
						mAnchorItem.getHspic(), money / 100);
				mActivity.finish();
			} else {
				mToast.showToast("打赏失败");
			}
		}
	}
}
