/*
 * Holds the state of the zone detail screen and turns user actions into packets sent over the
 * app's login TCP connection. The anchor and the zone item come from the launching intent; replies
 * accumulate in ReplyData, which the adapter reads. Requests are built by ZonePackage, and their
 * JSON replies come back through onRevReplyUserZone and onRevGetZoneReplyList, which update the
 * data and call back into the activity. Likes, replies and deletion put the updated zone item into
 * the activity result so the screen that opened this one can refresh it.
 */
package com.brarotec.zone.info;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.brarotec.R;
import com.brarotec.anchor.AnchorItem;
import com.brarotec.anchor.info.AnchorInfoActivity;
import com.brarotec.anchor.info.AnchorShowBigActivity;
import com.brarotec.shortvideo.info.ReplyData;
import com.brarotec.shortvideo.info.ReplyItem;
import com.brarotec.zone.ZoneItem;
import com.brarotec.zone.ZonePackage;

import org.brarotec.data.MyApplication;
import org.brarotec.log.LcptToast;

public class ZoneInfoLogic {

	private ZoneInfoActivity mActivity;
	private MyApplication mApp;
	private ZonePackage mPackage;
	private ZoneInfoReceiver mReceiver;

	private ReplyData mReplyData;
	private ZoneItem mZoneItem;
	private LcptToast mToast;
	private AnchorItem mAnchorItem;

	/**
	 * The text of the last sent reply; reply responses are ignored while it is null, that is
	 * before the first send.
	 */
	private String content;

	public ZoneInfoLogic(ZoneInfoActivity mActivity) {
		this.mActivity = mActivity;
		mApp = (MyApplication) mActivity.getApplication();
		mPackage = ZonePackage.getInstance();
		mReplyData = new ReplyData();
		// The intent must carry both "anchor_item" and "ZoneItem"; most methods dereference them
		// without checks.
		mAnchorItem = mActivity.getIntent().getParcelableExtra("anchor_item");
		mZoneItem = mActivity.getIntent().getParcelableExtra("ZoneItem");
		mToast = LcptToast.getToast(mActivity);
	}

	protected ReplyData getReplyData() {
		return mReplyData;
	}

	protected ZoneItem getZoneItem() {
		return mZoneItem;
	}

	protected AnchorItem getAnchorItem() {
		return mAnchorItem;
	}

	protected void onRegisterReceiver() {
		mReceiver = new ZoneInfoReceiver(this);
		IntentFilter appIntentFilter = new IntentFilter();
		appIntentFilter.addAction("org.brarotec.data.receiver");
		// From API 33 on, the receiver is registered as not exported, so only broadcasts sent from
		// within the app reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, appIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, appIntentFilter);
		}
	}

	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}

	protected void onInitData() {
		// Hides the delete action unless the post's anchor is the logged-in user.
		if (mAnchorItem.getUser_id() != mApp.getUserInfo().getUser_id()) {
			mActivity.onSetVisibility(View.GONE);
		}
		onRegisterReceiver();
		onHeadLoading();
	}

	protected void onHeadLoading() {
		// First page: offset 0, up to 20 replies.
		byte[] data = mPackage.onGetZoneReplyList(mZoneItem.getId(), 0, 20);
		mApp.getLoginTcpManager().addSendData(false, data);
	}

	protected void onFootLoading() {
		// The offset is the number of replies already held, so with 20 loaded the next request
		// starts at 20.
		byte[] data = mPackage.onGetZoneReplyList(mZoneItem.getId(), mReplyData.getReplyListSize(),
				20);
		mApp.getLoginTcpManager().addSendData(false, data);
	}
	
	protected void onThumbs(int type) {
		byte[] data = mPackage.onThumbsUpDownZone(mZoneItem.getId(), type);
		mApp.getLoginTcpManager().addSendData(true, data);
		
		Intent intent = new Intent();
		intent.putExtra("ZoneItem", mZoneItem);
		// Returns the updated item with result code 10010 so the opening screen can reflect the
		// new like state.
		mActivity.setResult(10010, intent);
	}

	protected void onStartShowBig(int index) {
		Intent intent = new Intent(mActivity, AnchorShowBigActivity.class);
		// The chosen index is stored on the album data before it is passed to the viewer.
		mZoneItem.getAlbumData().setIndex(index);
		intent.putExtra("picData", mZoneItem.getAlbumData());
		mActivity.startActivity(intent);
	}

	protected void onDeleteZone() {
		// The delete request is queued and the screen closes with result code 10011 right away,
		// without waiting for a response.
		byte[] data = mPackage.onDeleteUserZone(mZoneItem.getId());
		mApp.getLoginTcpManager().addSendData(false, data);

		Intent intent = new Intent();
		intent.putExtra("ZoneItem", mZoneItem);
		mActivity.setResult(10011,intent);
		mActivity.finish();
	}

	protected void onSendReply(String msg) {
		// Empty text is ignored; otherwise the text is kept for onRevReplyUserZone, the keyboard
		// is hidden and a progress dialog waits for the response.
		if (!TextUtils.isEmpty(msg)) {
			this.content = msg;
			mActivity.hideKeyBroad();
			mActivity.onShowProgressDialog(R.string.audir_processing);
			byte[] data = mPackage.onReplyUserZone(mZoneItem.getId(), msg);
			mApp.getLoginTcpManager().addSendData(true, data);

		}
	}

	protected void onRevReplyUserZone(String json) {
		// The parsed array holds a status at 0, the zone id at 1 and the new reply id at 2; only
		// responses for this post are handled.
		int mReturn[] = mPackage.onRevReplyUserZone(json);
		if (mReturn[1] == mZoneItem.getId() && content != null) {
			mActivity.onCancelProgressDialog();
			// A status below 20000 is success; the map entry for the new reply id is filled from
			// the logged-in user and the stored text.
			if (mReturn[0] < 20000) {
				ReplyItem item = mReplyData.getReplyMap(mReturn[2]);
				item.setUid(mApp.getUserInfo().getUser_id());
				item.setUname(mApp.getUserInfo().getNick_name());
				item.setUhspic(mApp.getUserInfo().getHead_small_pic());
				item.setCtime(mApp.getSystermTime());
				item.setContent(content);

				// Inserting at index 0 puts the new reply first, directly under the post header.
				mReplyData.addReplyList(0, mReturn[2]);

				mZoneItem.setReply(mZoneItem.getReply() + 1);
				mActivity.onNotifyDataSetChanged();
				
				Intent intent = new Intent();
				intent.putExtra("ZoneItem", mZoneItem);
				mActivity.setResult(10010, intent);
			} else {
				// On failure only a toast is shown; the reply count and the list stay unchanged.
				mToast.showToast("评论失败");
			}
		}
	}

	protected void onRevGetZoneReplyList(String json) {
		// The parser adds the received replies to mReplyData; index 0 is the zone id, and a value
		// of 1 at index 1 triggers onSetFooterLock.
		int[] mReturn = mPackage.onRevGetZoneReplyList(json, mZoneItem.getId(), mReplyData);
		if (mReturn[0] == mZoneItem.getId()) {
			mActivity.onRefreshComplete();
			if (mReturn[1] == 1) {
				mActivity.onSetFooterLock();
			}
			mActivity.onNotifyDataSetChanged();
		}
	}

	protected void onGotAnchorInfo(ReplyItem item) {
		// Builds a minimal anchor from the reply's user id, head picture and name for the profile
		// screen.
		AnchorItem mItem = new AnchorItem();
		mItem.setUser_id(item.getUid());
		mItem.setHspic(item.getUhspic());
		mItem.setUser_name(item.getUname());

		Intent intent = new Intent(mActivity, AnchorInfoActivity.class);
		intent.putExtra("anchor_item", mItem);
		mActivity.startActivity(intent);
	}

	protected void onGotPayVideo() {
		// Hands the video URL to any app that can view video/mp4.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri = Uri.parse(mZoneItem.getVurl());
		intent.setDataAndType(uri, "video/mp4");
		mActivity.startActivity(intent);
	}
}
