/*
 * Drives a short-video detail screen: the constructor takes the ShortVideoItem from the launching
 * intent, requests go out as byte packets through the application's login TCP manager, and answers
 * come back as JSON through ShortVideoInfoReceiver into the onRev methods. The video item, the
 * reply list, the follow state and the last sent reply text are shared by the request and response
 * paths. The receiver has to be registered before onHeadLoading so that its answers are seen, and
 * unregistered once. Most changes to the video put the item and is_bookmark into result code 10007
 * for the caller, while deleting uses 10006 and closes the screen.
 */
package com.brarotec.shortvideo.info;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.brarotec.R;
import com.brarotec.anchor.AnchorItem;
import com.brarotec.anchor.info.AnchorInfoActivity;
import com.brarotec.gift.GiftItem;
import com.brarotec.gift.GiftPackage;
import com.brarotec.recharge.RechargeActivity;
import com.brarotec.shortvideo.ShortVideoItem;
import com.brarotec.shortvideo.ShortVideoPackage;
import com.brarotec.shortvideo.report.ReportActivity;
import com.brarotec.user.UserInfoPackage;

import org.brarotec.data.MyApplication;
import org.brarotec.log.LcptToast;
import org.brarotec.logic.TextLogic;

public class ShortVideoInfoLogic {

	/**
	 * Stays -1 until a base-info answer for the video's author arrives; onFollow turns 1 into 2
	 * and any other value, -1 included, into 1.
	 */
	private int is_bookmark = -1;
	/**
	 * Holds the text of the last onSendReply call; reply answers are ignored while it is null and
	 * it becomes the text of the locally added reply.
	 */
	private String content;

	private MyApplication mApp;
	private LcptToast mToast;
	private ShortVideoInfoReceiver mReceiver;
	private ShortVideoInfoActivity mActivity;
	private ShortVideoPackage mPackage;

	private ShortVideoItem mShortVideoItem;
	private ReplyData mReplyData;

	protected ShortVideoInfoLogic(ShortVideoInfoActivity mActivity) {
		this.mActivity = mActivity;
		this.mApp = (MyApplication) mActivity.getApplication();
		this.mPackage = ShortVideoPackage.getInstance();
		this.mToast = LcptToast.getToast(mActivity);

		// The activity must be started with a "ShortVideoItem" extra, because the next lines read
		// it at once.
		mShortVideoItem = mActivity.getIntent().getParcelableExtra("ShortVideoItem");
		mReplyData = new ReplyData();

		// The user controls are shown only when the video's uid equals the logged-in user's id.
		mActivity.onShowUser(mShortVideoItem.getUid() == mApp.getUserInfo().getUser_id());
		mActivity.onShowReplyMenu(mShortVideoItem.getIs_replied() == 1);
	}

	protected ShortVideoItem getShortItem() {
		return mShortVideoItem;
	}

	protected ReplyData getReplyData() {
		return mReplyData;
	}

	protected int getIs_bookmark() {
		return is_bookmark;
	}

	protected void onRegisterReceiver() {
		mReceiver = new ShortVideoInfoReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.brarotec.data.receiver");
		// From API 33 the receiver is registered as not exported, so only broadcasts from this app
		// reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, filter);
		}
	}

	/**
	 * Needs an earlier onRegisterReceiver, since mReceiver is set only there.
	 */
	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}

	/**
	 * A full refresh sends three requests, and their answers arrive as receiver types 134, 183 and
	 * 115 in whatever order the server sends them.
	 */
	protected void onHeadLoading() {
		// 获取回复列表
		byte[] data = mPackage.onGetMicroVideoReplyList(mShortVideoItem.getVid(), 0, 20);
		mApp.getLoginTcpManager().addSendData(false, data);
		// 获取单条信息
		data = mPackage.onGetMicroVideoInfo(mShortVideoItem.getVid());
		mApp.getLoginTcpManager().addSendData(false, data);
		// 获取关注信息
		data = UserInfoPackage.getIntent(mApp).onGetUserBaseInfo(mShortVideoItem.getUid());
		mApp.getLoginTcpManager().addSendData(false, data);
	}

	/**
	 * The current list size is the start, so after a first page of 20 replies the next request
	 * starts at 20.
	 */
	protected void onFootLoading() {
		// 获取回复列表
		byte[] data = mPackage.onGetMicroVideoReplyList(mShortVideoItem.getVid(), mReplyData.getReplyListSize(), 20);
		mApp.getLoginTcpManager().addSendData(false, data);
	}

	protected void onThumbs(int type) {
		// 点赞
		byte[] data = mPackage.onThumbsUpDownMicroVideo(mShortVideoItem.getVid(), type);
		mApp.getLoginTcpManager().addSendData(true, data);
		// 返回结果
		Intent intent = new Intent();
		intent.putExtra("ShortVideoItem", mShortVideoItem);
		intent.putExtra("is_bookmark", is_bookmark);
		// Each later setResult replaces this one, so the caller gets the state from the last
		// change made on this screen.
		mActivity.setResult(10007, intent);
	}

	protected void onReward() {
		mActivity.onShowMenu(mShortVideoItem.getVid());
	}

	protected void onFollow() {
		// Toggles between following (1) and not following (2) before the request is built, so the
		// request carries the new state.
		if (is_bookmark == 1)
			is_bookmark = 2;
		else
			is_bookmark = 1;

		byte[] data = UserInfoPackage.getIntent(mApp).onUserFollowConsultant(mShortVideoItem.getUid(), is_bookmark);
		mApp.getLoginTcpManager().addSendData(true, data);
		mToast.showToast(is_bookmark == 1 ? "关注成功" : "取消关注成功");
		// 重置当前关注信息
		Intent intent = new Intent();
		intent.putExtra("ShortVideoItem", mShortVideoItem);
		intent.putExtra("is_bookmark", is_bookmark);
		mActivity.setResult(10007, intent);
		// 通知界面关注信息更改
		mActivity.onSetFollow();
	}

	protected void onRevGetUserBaseInfo(String json) {
		AnchorItem item = new AnchorItem();
		item.setUser_id(mShortVideoItem.getUid());

		// The user id is preset on the item, and the returned id is compared below so that answers
		// about other users leave this screen unchanged.
		int user_id = UserInfoPackage.getIntent(mApp).onRevGetUserBaseInfo(json, item);
		if (user_id == mShortVideoItem.getUid()) {
			is_bookmark = item.getIs_bookmark();
			mShortVideoItem.setUname(item.getUser_name());
			mShortVideoItem.setIs_consultant(item.getIs_consultant());
			mShortVideoItem.setHspic(item.getHspic());
			mActivity.onNotifyDataSetChanged();
		}
	}

	protected void onRevGetMicroVideoReplyList(String json) {
		int[] result = mPackage.onRevGetMicroVideoReplyList(json, mShortVideoItem.getVid(), mReplyData);
		// result[0] is the video id of the answer; pages for other videos are dropped.
		if (result[0] == mShortVideoItem.getVid()) {
			mActivity.onRefreshComplete();
			// A 1 in result[1] switches paging off so no further pages are requested.
			if (result[1] == 1)
				mActivity.onSetFooterLock();
			mActivity.onNotifyDataSetChanged();
		}
	}

	protected void onRevReplyMicroVideo(String json) {
		// errid vid reply_id
		int[] result = mPackage.onRevReplyMicroVideo(json);

		// result holds the error id, the video id and the new reply id; an error id below 20000
		// counts as success.
		if (result[1] == mShortVideoItem.getVid() && content != null) {
			mActivity.onCancelProgressDialog();
			if (result[0] < 20000) {
				// The reply is built locally from the current user's profile and the sent text
				// rather than fetched again.
				ReplyItem item = mReplyData.getReplyMap(result[2]);
				item.setUid(mApp.getUserInfo().getUser_id());
				item.setUname(mApp.getUserInfo().getNick_name());
				item.setUhspic(mApp.getUserInfo().getHead_small_pic());
				item.setIs_reward(0);
				item.setCtime(mApp.getSystermTime());
				item.setContent(content);

				// Inserting at index 0 puts the new reply at the top of the list.
				mReplyData.addReplyList(0, result[2]);

				// 更新当前回复数据
				mShortVideoItem.setReply(mShortVideoItem.getReply() + 1);
				mActivity.onNotifyDataSetChanged();

				// 返回结果
				Intent intent = new Intent();
				intent.putExtra("ShortVideoItem", mShortVideoItem);
				intent.putExtra("is_bookmark", is_bookmark);
				mActivity.setResult(10007, intent);
			} else {
				mToast.showToast("评论失败");
			}
		}
	}

	protected void onRevGetMicroVideoInfo(String json) {
		mPackage.onRevGetMicroVideoInfo(json, mShortVideoItem);
		// The server copy may change is_replied, so the reply menu is set again from it.
		mActivity.onShowReplyMenu(mShortVideoItem.getIs_replied() == 1);
		mActivity.onNotifyDataSetChanged();
	}

	protected void onSendReply(String msg) {
		// A null or empty message sends nothing and shows no progress dialog.
		if (!TextUtils.isEmpty(msg)) {
			content = msg;
			mActivity.onShowProgressDialog();
			byte[] data = mPackage.onReplyMicroVideo(mShortVideoItem.getVid(), msg);
			mApp.getLoginTcpManager().addSendData(true, data);
		}
	}

	protected void onSelectGift(int _id, int size, GiftItem item) {
		// A balance equal to the cost is enough; a lower one opens the recharge dialog.
		// For example, price 10 times 3 needs a balance of at least 30.
		if (mApp.getUserInfo().getBalance() >= item.getGift_price() * size) {
			// 发送打赏
			byte[] data = GiftPackage.getInstance(mApp).onSendGiftJson(item.getGift_id(), size, mShortVideoItem.getUid(), _id);
			mApp.getLoginTcpManager().addSendData(true, data);
			// 实时扣费
			int balance = mApp.getUserInfo().getBalance() - item.getGift_price() * size;
			mApp.getUserInfo().setBalance(balance);
			// 更新当前打赏数据
			mShortVideoItem.setReward(mShortVideoItem.getReward() + item.getGift_price() * size);
			// 伪数据
			int reply_id = -(int) mApp.getSystermTime();
			ReplyItem mItem = mReplyData.getReplyMap(reply_id);
			mItem.setUid(mApp.getUserInfo().getUser_id());
			mItem.setUname(mApp.getUserInfo().getNick_name());
			mItem.setUhspic(mApp.getUserInfo().getHead_small_pic());
			mItem.setIs_reward(1);
			mItem.setCtime(mApp.getSystermTime());
			mItem.setContent(TextLogic.getIntent().onSendGift(item.getGift_name(), size));
			mReplyData.addReplyList(0, reply_id);
			// 重置当前回复数据
			mShortVideoItem.setReply(mShortVideoItem.getReply() + 1);
			// 返回结果
			Intent intent = new Intent();
			intent.putExtra("ShortVideoItem", mShortVideoItem);
			intent.putExtra("is_bookmark", is_bookmark);
			mActivity.setResult(10007, intent);
			// 更新界面
			mActivity.onNotifyDataSetChanged();
			// 提示语
			mActivity.onRevSendGift("", size, item);
		} else {
			mActivity.onShowRechargeDialog();
		}
	}

	protected void onGotRecharge() {
		Intent intent = new Intent(mActivity, RechargeActivity.class);
		mActivity.startActivityForResult(intent, 1);
	}

	protected void onGotReport() {
		Intent intent = new Intent(mActivity, ReportActivity.class);
		// The report screen gets a video-report flag of 1 and the video id.
		intent.putExtra("is_report_video", 1);
		intent.putExtra("ShortVideoId", mShortVideoItem.getVid());
		mActivity.startActivityForResult(intent, 1);
	}

	protected void onSetReply() {
		int type;
		// Flips is_replied between 1 and 0; the reply menu is shown only when the new value is 1.
		if (mShortVideoItem.getIs_replied() == 1) {
			type = 0;
			mActivity.onShowReplyMenu(false);
		} else {
			type = 1;
			mActivity.onShowReplyMenu(true);
		}
		mShortVideoItem.setIs_replied(type);

		Intent intent = new Intent();
		intent.putExtra("ShortVideoItem", mShortVideoItem);
		intent.putExtra("is_bookmark", is_bookmark);
		mActivity.setResult(10007, intent);

		byte[] data = mPackage.onOpenCloseMicroVideoReply(mShortVideoItem.getVid(), type);
		mApp.getLoginTcpManager().addSendData(true, data);
	}

	protected void onShowSetReply() {
		if (mShortVideoItem.getIs_replied() == 1) {
			// The close prompt is shown while replies are open and the open prompt otherwise,
			// matching the flip done by onSetReply.
			mActivity.onShowReplyDialog(R.string.replied_close_prompt);
		} else {
			mActivity.onShowReplyDialog(R.string.replied_open_prompt);
		}
	}

	protected void onDeleteReply(ReplyItem item) {
		// The reply is removed from the list at once, without waiting for the server to confirm
		// the delete.
		byte[] data = mPackage.onDeleteMicroVideoReply(item.getReply_id());
		mApp.getLoginTcpManager().addSendData(true, data);
		mReplyData.removeReplyList(item.getReply_id());
		mActivity.onNotifyDataSetChanged();
	}

	protected void onGotAnchorInfo(ReplyItem item) {
		// The anchor screen is opened with only the id, picture and name taken from the reply.
		AnchorItem mItem = new AnchorItem();
		mItem.setUser_id(item.getUid());
		mItem.setHspic(item.getUhspic());
		mItem.setUser_name(item.getUname());
		Intent intent = new Intent(mActivity, AnchorInfoActivity.class);
		intent.putExtra("anchor_item", mItem);
		mActivity.startActivity(intent);
	}

	protected void onDeleteVideo() {
		byte[] data = mPackage.onDeleteMicroVideo(mShortVideoItem.getVid());
		mApp.getLoginTcpManager().addSendData(true, data);
		Intent intent = new Intent();
		intent.putExtra("ShortVideoItem", mShortVideoItem);
		// Unlike the other results, this one carries no is_bookmark, and finish closes the screen
		// right after.
		mActivity.setResult(10006, intent);
		mActivity.finish();
	}
}
