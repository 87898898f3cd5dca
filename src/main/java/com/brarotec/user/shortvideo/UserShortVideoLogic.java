/*
 * Connects one user's short-video screen to the socket layer. Requests are packets built by
 * ShortVideoPackage or GiftPackage and queued on the login TCP manager. Replies arrive as
 * broadcasts that UserShortVideoReceiver turns into calls here, which then tell the activity to
 * redraw. The activity must call onRegisterReceiver before loading and onUnRegisterReceiver
 * afterwards, because the receiver field is only set on registration.
 */
package com.brarotec.user.shortvideo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.brarotec.gift.GiftItem;
import com.brarotec.gift.GiftPackage;
import com.brarotec.recharge.RechargeActivity;
import com.brarotec.shortvideo.ShortVideoData;
import com.brarotec.shortvideo.ShortVideoItem;
import com.brarotec.shortvideo.ShortVideoPackage;
import com.brarotec.shortvideo.info.ShortVideoInfoActivity;
import com.brarotec.shortvideo.recorder.PreviewVideoActivity;
import com.brarotec.shortvideo.recorder.RecorderVideoActivity;


import org.brarotec.data.MyApplication;
import org.brarotec.log.LcptToast;
import org.brarotec.logic.BitmapLogic;
import org.brarotec.logic.FileLogic;

/**
 * Drives one user's short-video list (128). Without a "user_id" extra the list is the logged-in
 * user's own. Likes, gifts, recording and upload work as on the video feed.
 */
public class UserShortVideoLogic {

	private UserShortVideoActivity mActivity;
	private MyApplication mApp;
	private ShortVideoPackage mPackage;
	private ShortVideoData mShortVideoData;
	private LcptToast mToast;
	private UserShortVideoReceiver mReceiver;
	/**
	 * Final, so every request and the reply filter in onRevGetUserMicroVideoInfoList use the same
	 * id for the life of this object.
	 */
	private final int user_id;

	public UserShortVideoLogic(UserShortVideoActivity mActivity) {
		this.mActivity = mActivity;
		this.mApp = (MyApplication) mActivity.getApplication();
		this.mPackage = ShortVideoPackage.getInstance();
		this.mShortVideoData = new ShortVideoData();
		this.mToast = LcptToast.getToast(mActivity);
		this.user_id = mActivity.getIntent().getIntExtra("user_id", mApp.getUserInfo().getUser_id());
	}

	protected ShortVideoData getShortVideo() {
		return mShortVideoData;
	}

	protected void onRegisterReceiver() {
		mReceiver = new UserShortVideoReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.brarotec.data.receiver");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// From Android 13 a receiver registered this way must state whether it is exported;
			// not exported means it only takes broadcasts from inside the app.
			mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, filter);
		}
	}

	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}

	protected void onHeadLoading() {
		// Offset 0 with a page of 20, so a pull refresh asks for the first page again.
		byte[] data = mPackage.onGetUserMicroVideoInfoList(user_id, 0, 20);
		mApp.getLoginTcpManager().addSendData(false, data);
	}

	protected void onFootLoading() {
		// The next page starts after the videos already held.
		byte[] data = mPackage.onGetUserMicroVideoInfoList(user_id, mShortVideoData.getVideoListSize(), 20);
		mApp.getLoginTcpManager().addSendData(true, data);
	}

	/**
	 * Replies for another user's list are ignored.
	 */
	protected void onRevGetUserMicroVideoInfoList(String json) {
		int[] results = mPackage.onRevGetUserMicroVideoInfoList(json, user_id, mShortVideoData);
		if (results[0] == user_id) {
			mActivity.onNotifyDataSetChanged();
			mActivity.onRefreshComplete();
			// A 1 in results[1] sets the footer lock to false, so reaching the end no longer asks
			// for pages; any other value keeps paging on.
			mActivity.onSetFooterLock(results[1] == 1 ? false : true);
		}
	}

	protected void onThumbs(int vid, int type) {
		byte[] data = mPackage.onThumbsUpDownMicroVideo(vid, type);
		mApp.getLoginTcpManager().addSendData(true, data);
	}

	protected void onReward(ShortVideoItem mItem) {
		mActivity.onShowMenu(mItem.getVid());
	}

	/**
	 * The balance must cover price times count, otherwise the recharge prompt opens.
	 */
	protected void onSelectGift(int _id, int num, GiftItem mItem) {
		// Example: a gift priced 10 sent 5 times costs 50. With a balance of 60 it is sent and the
		// balance drops to 10; with a balance of 40 the dialog opens instead.
		int cost = mItem.getGift_price() * num;
		if (mApp.getUserInfo().getBalance() >= cost) {
			ShortVideoItem svItem = mShortVideoData.getShortVideo(_id);
			byte[] data = GiftPackage.getInstance(mApp).onSendGiftJson(mItem.getGift_id(), num, svItem.getUid(), _id);
			mApp.getLoginTcpManager().addSendData(true, data);

			// The balance and the video's reward change locally right after the packet is queued,
			// without waiting for a reply, so the list shows the new reward at once.
			mApp.getUserInfo().setBalance(mApp.getUserInfo().getBalance() - cost);
			svItem.setReward(svItem.getReward() + cost);
			mActivity.onNotifyDataSetChanged();
			mActivity.onRevSendGift("", num, mItem);
		} else {
			mActivity.onShowDialog();
		}
	}

	protected void onGotVideoInfo(ShortVideoItem mItem) {
		Intent intent = new Intent(mActivity, ShortVideoInfoActivity.class);
		intent.putExtra("ShortVideoItem", mItem);
		mActivity.startActivityForResult(intent, 1);
	}

	protected void onGotRecharge() {
		Intent intent = new Intent(mActivity, RechargeActivity.class);
		mActivity.startActivityForResult(intent, 1);
	}

	protected void onShootVideo() {
		Intent intent = new Intent(mActivity, RecorderVideoActivity.class);
		mActivity.startActivityForResult(intent, 1);
	}

	protected void onUploadVideo() {
		// 20005 is matched in onActivityResult to pick up the chosen video.
		BitmapLogic.getIntent().onGotTakeVideo(mActivity, 20005);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 选取本地视频
		case 20005:
			if (data != null) {
				Uri uri = data.getData();
				String path = FileLogic.getInstance().getFileVideoPath(mActivity, uri);
				if (!TextUtils.isEmpty(path)) {
					// The limit is 20 * 1024 * 1024 = 20,971,520 in the units getFileOrFilesSize
					// returns; a size of that or more is refused with a toast, and a uri that
					// gives no path is dropped with no message.
					if (FileLogic.getInstance().getFileOrFilesSize(path) < 20 * 1024 * 1024) {
						Intent intent = new Intent(mActivity, PreviewVideoActivity.class);
						intent.putExtra("ShortVideoPath", path);
						mActivity.startActivityForResult(intent, 1);
					} else {
						mToast.showToast("视频文件不能大于20M");
					}
				}
			}
			break;
		}
	}

	class UserShortVideoReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("org.brarotec.data.receiver".equals(intent.getAction())) {
				// Only type 128 is handled; other types on the shared action are ignored, and a
				// missing type reads as 0.
				switch (intent.getIntExtra("org.brarotec.data.type", 0)) {
				case 128:
					onRevGetUserMicroVideoInfoList(intent.getStringExtra("org.brarotec.data.data"));
					break;
				}
			}
		}
	}
}
