/*
 * Drives one private-message conversation: the constructor reads the conversation item from the
 * launching intent's "msg_item" extra, marks it read in SQLite, titles the screen and sets an
 * activity result carrying that item. onInitData loads stored messages into the shared MsgData,
 * registers the broadcast receiver and asks the TCP manager for the peer's base info. Each send
 * method builds a MsgItem with the peer fields copied from mItem, inserts it into SQLite and
 * appends it through onSetChanged; text and call messages are then queued as packets, while voice
 * and image messages go to the file uploader. The onRev methods update send status or entries in
 * MsgData and redraw the list. mItem also serves as the summary returned to the caller, so
 * onSetChanged and onClear update it and set the result again.
 */
package com.brarotec.msg;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;

import com.brarotec.R;
import com.brarotec.anchor.AnchorItem;
import com.brarotec.anchor.info.AnchorShowBigActivity;
import com.brarotec.file.MsgFileLoader;
import com.brarotec.invite.InviteManage;
import com.brarotec.recharge.RechargeActivity;
import com.brarotec.reserve.create.CreateReserveActivity;
import com.brarotec.reward.RewardActivity;
import com.brarotec.user.UserInfoPackage;

import org.brarotec.data.AlbumData;
import org.brarotec.data.AlbumItem;
import org.brarotec.data.MyApplication;
import org.brarotec.log.LcptToast;
import org.brarotec.sql.SQLiteHelper;

public class MsgLogic {
	/**
	 * Request code passed to startActivityForResult when opening the reward screen.
	 */
	private static final int	REWARD			= 1;
	private static final int	RECHAGE			= 1;

	private MsgActivity			mActivity;
	private MyApplication		mApp;
	private MsgItem				mItem;
	private MsgReceiver			mReceiver;
	private MsgData				mMsgData;
	private MsgPackage			mPackage;
	private LcptToast			mToast;
	private MsgFileLoader		mFileLoader;

	public MsgLogic(MsgActivity mActivity) {
		this.mActivity = mActivity;
		mApp = (MyApplication) mActivity.getApplication();
		mFileLoader = MsgFileLoader.getInstance(mApp);
		mToast = LcptToast.getToast(mActivity);
		mMsgData = new MsgData();
		// The extra is used on the next line without a null check, so the activity must always be
		// started with a "msg_item" extra.
		mItem = (MsgItem) mActivity.getIntent().getParcelableExtra("msg_item");
		SQLiteHelper.getInstance().updateMsgUserRead(mApp, mApp.getUserInfo().getUser_id(), mItem.getReceiver());
		mPackage = MsgPackage.getInstance(mApp);
		// Resets the unread count on the in-memory copy, which is the copy handed back in the
		// activity result.
		mItem.setRead_size(0);

		// 系统消息会话：隐藏部分视图，标题设置为系统消息
		if (mItem.getReceiver() == 10000) {
			mActivity.onShowGoneView();
			mActivity.onShowBlackGone();
			mActivity.onShowName("系统消息");
		} else {
			mActivity.onShowName(mItem.getRname());
		}

		// Result code 10018 is set at once, so the caller gets the item with the cleared unread
		// count even if nothing is sent.
		Intent intent = new Intent();
		intent.putExtra("msg_item", mItem);
		mActivity.setResult(10018, intent);
	}

	protected MsgData getMsgData() {
		return mMsgData;
	}

	protected MsgItem getItem() {
		return mItem;
	}

	/**
	 * 注册广播接收器
	 */
	protected void onRegisterReceiver() {
		mReceiver = new MsgReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.brarotec.data.receiver");
		filter.addAction("org.brarotec.data.msg");
		// On API 33 and above the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts
		// from other apps are not delivered; older versions use the two-argument overload.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, filter);
		}
	}

	/**
	 * 反注册广播接收器
	 */
	protected void onUnRegisterReceiver() {
		// Must come after onRegisterReceiver, because unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		mActivity.unregisterReceiver(mReceiver);
	}

	/**
	 * 初始化私信详细数据
	 */
	protected void onInitData() {
		// queryMsgInfo fills mMsgData in place, so the adapter built on it only needs a redraw and
		// a scroll to the end.
		SQLiteHelper.getInstance().queryMsgInfo(mApp, mApp.getUserInfo().getUser_id(), mItem.getReceiver(), mMsgData);
		mActivity.onNotifyDataSetChanged();
		mActivity.onSetSelection();
		onRegisterReceiver();

		// 获取用户信息
		byte[] data = UserInfoPackage.getIntent(mApp).onGetUserBaseInfo(mItem.getReceiver());
		mApp.getLoginTcpManager().addSendData(false, data);
	}

	/**
	 * 收到未读消息，重新加载并标记已读
	 * 
	 * @param json
	 */
	protected void onRevGetUnreadMessageList(String json) {
		// Repeats the load from onInitData, then marks the conversation read again, since the
		// newly arrived messages are now on screen.
		SQLiteHelper.getInstance().queryMsgInfo(mApp, mApp.getUserInfo().getUser_id(), mItem.getReceiver(), mMsgData);
		mActivity.onNotifyDataSetChanged();
		mActivity.onSetSelection();
		SQLiteHelper.getInstance().updateMsgUserRead(mApp, mApp.getUserInfo().getUser_id(), mItem.getReceiver());
	}

	/**
	 * 发送文字消息
	 * 
	 * @param msg
	 */
	protected void onSendMessage(String msg) {
		// TextUtils.isEmpty treats null and "" alike, so both are ignored without hiding the
		// keyboard.
		if (!TextUtils.isEmpty(msg)) {
			mActivity.hideKeyBroad();

			MsgItem msgItem = new MsgItem();
			msgItem.setSender(mApp.getUserInfo().getUser_id());
			msgItem.setReceiver(mItem.getReceiver());
			msgItem.setRname(mItem.getRname());
			msgItem.setRurl(mItem.getRurl());
			msgItem.setRsex(mItem.getRsex());
			msgItem.setContent(msg);
			msgItem.setTime(mApp.getSystermTime());
			// Type codes used in this class: 0 time separator, 1 text, 2 voice, 3 image, 4 voice
			// call, 5 video call.
			msgItem.setType(1);
			msgItem.setRead_size(0);

			// The insert comes before onSetChanged, which keys the item by getRow_id().
			SQLiteHelper.getInstance().insertMsgItem(mApp, mApp.getUserInfo().getUser_id(), msgItem);
			onSetChanged(msgItem);
			byte[] data = mPackage.onSendOnlineMessage(msgItem);
			mApp.getLoginTcpManager().addSendData(false, data);
		}
	}

	/**
	 * 发送语音消息
	 * 
	 * @param path
	 * @param time
	 */
	protected void onSendVoice(String path, int time) {
		// Only recordings longer than 2 are sent; a time of 2 or less shows the minimum-length
		// toast and stores nothing.
		if (time > 2) {
			MsgItem msgItem = new MsgItem();
			msgItem.setSender(mApp.getUserInfo().getUser_id());
			msgItem.setReceiver(mItem.getReceiver());
			msgItem.setRname(mItem.getRname());
			msgItem.setRurl(mItem.getRurl());
			msgItem.setRsex(mItem.getRsex());
			msgItem.setPath(path);
			msgItem.setAudio_time(time);
			String json = mPackage.onVoicePackage(path, msgItem.getAudio_time());
			msgItem.setContent(json);
			msgItem.setTime(mApp.getSystermTime());
			msgItem.setType(2);
			msgItem.setRead_size(0);

			SQLiteHelper.getInstance().insertMsgItem(mApp, mApp.getUserInfo().getUser_id(), msgItem);
			onSetChanged(msgItem);
			// Voice is not queued on the TCP manager here; the item goes to the file uploader.
			mFileLoader.onUpFileLoader(msgItem);
		} else {
			mToast.showToast(R.string.recording_time_minlimit);
		}
	}

	/**
	 * 发送图片消息
	 * 
	 * @param paths
	 *            0.small_pic 1.big_pic 2.width 3.height, as FileLogic returns them
	 */
	protected void onSendPic(String[] paths) {
		// paths needs at least four entries, and entries 2 and 3 must be integer strings, or
		// Integer.valueOf throws NumberFormatException.
		MsgItem msgItem = new MsgItem();
		msgItem.setSender(mApp.getUserInfo().getUser_id());
		msgItem.setReceiver(mItem.getReceiver());
		msgItem.setRname(mItem.getRname());
		msgItem.setRurl(mItem.getRurl());
		msgItem.setRsex(mItem.getRsex());
		msgItem.setSmall_pic(paths[0]);
		msgItem.setBig_pic(paths[1]);
		msgItem.setWidth(Integer.valueOf(paths[2]));
		msgItem.setHeight(Integer.valueOf(paths[3]));
		String json = mPackage.onImagePackage(paths[1], paths[0], msgItem.getWidth(), msgItem.getHeight());
		msgItem.setContent(json);
		msgItem.setTime(mApp.getSystermTime());
		msgItem.setType(3);
		msgItem.setRead_size(0);

		SQLiteHelper.getInstance().insertMsgItem(mApp, mApp.getUserInfo().getUser_id(), msgItem);
		onSetChanged(msgItem);
		mFileLoader.onUpFileLoader(msgItem);
	}

	/**
	 * 发送视频、语音通话
	 * 
	 * @param type
	 *            4.语音通话，5.视频通话
	 */
	protected void onSendMedia(int type) {
		MsgItem msgItem = new MsgItem();
		msgItem.setSender(mApp.getUserInfo().getUser_id());
		msgItem.setReceiver(mItem.getReceiver());
		msgItem.setRname(mItem.getRname());
		msgItem.setRurl(mItem.getRurl());
		msgItem.setRsex(mItem.getRsex());
		// Any other type leaves the content unset, but the item is still stored and sent with that
		// type.
		if (type == 4) {
			msgItem.setContent("发起语音回拨邀请");
		} else if (type == 5) {
			msgItem.setContent("发起视频回拨邀请");
		}
		msgItem.setTime(mApp.getSystermTime());
		msgItem.setType(type);
		msgItem.setRead_size(0);

		SQLiteHelper.getInstance().insertMsgItem(mApp, mApp.getUserInfo().getUser_id(), msgItem);
		onSetChanged(msgItem);
		byte[] data = mPackage.onSendOnlineMessage(msgItem);
		mApp.getLoginTcpManager().addSendData(false, data);
	}

	/**
	 * 更新信息，并刷新数据
	 * 
	 * @param msgItem
	 */
	protected void onSetChanged(MsgItem msgItem) {
		// With an empty list lastTime stays 0, so the first message always gets a time separator.
		long lastTime = 0;
		if (mMsgData.getMsgListSize() > 0) {
			// The list holds row ids in display order; the last one is looked up in the map for
			// its time.
			long row_id = mMsgData.getMsgListItem(mMsgData.getMsgListSize() - 1);
			MsgItem mItem = mMsgData.getMsgMap(row_id);
			lastTime = mItem.getTime();
		}
		long cur_time = mApp.getSystermTime();
		// 距上一条消息超过300秒时插入一条时间分隔项
		if (cur_time - lastTime > 300) {
			// The separator is keyed by the negated current time. This local mItem shadows the
			// field only inside this block; after the block, mItem is the conversation again.
			// Example: last message at 1000 and now 1301 gives 301 > 300, so a type 0 item keyed
			// -1301 is listed before the new message.
			MsgItem mItem = mMsgData.getMsgMap(-cur_time);
			mItem.setTime(cur_time);
			mItem.setType(0);

			mMsgData.addMsgList(-cur_time);
		}

		mMsgData.putMsgMap(msgItem);
		mMsgData.addMsgList(msgItem.getRow_id());
		mActivity.onNotifyDataSetChanged();
		mActivity.onSetSelection();

		// Copies the newest time, content and type into the conversation summary and sets the
		// result again, so the caller can show the latest message.
		mItem.setTime(msgItem.getTime());
		mItem.setContent(msgItem.getContent());
		mItem.setType(msgItem.getType());

		Intent intent = new Intent();
		intent.putExtra("msg_item", mItem);
		mActivity.setResult(10018, intent);
	}

	/**
	 * 进入创建预约页面
	 */
	protected void onGotReserve() {
		/** 私信转成创建主播信息 */
		AnchorItem mAnchorItem = new AnchorItem();
		// Maps the peer's picture, name, id and sex onto AnchorItem fields, because the
		// reservation screen reads an "anchor_item" extra.
		mAnchorItem.setHspic(mItem.getRurl());
		mAnchorItem.setUser_name(mItem.getRname());
		mAnchorItem.setUser_id(mItem.getReceiver());
		mAnchorItem.setUsex(mItem.getRsex());

		Intent intent = new Intent(mActivity, CreateReserveActivity.class);
		intent.putExtra("anchor_item", mAnchorItem);
		mActivity.startActivity(intent);
	}

	/**
	 * 点击语音
	 * 
	 * @param msgItem
	 * @param position
	 */
	protected void onClickVoice(MsgItem msgItem, int position) {
		// Marks the voice message as played and stores that before playback starts, then redraws
		// the list.
		msgItem.setIs_play(1);
		SQLiteHelper.getInstance().updateMsgInfo(mApp, mApp.getUserInfo().getUser_id(), msgItem);
		mActivity.onStartPlayer(msgItem.getPath(), position);
		mActivity.onNotifyDataSetChanged();
	}

	/**
	 * 点击图片
	 * 
	 * @param msgItem
	 */
	protected void onClickPic(MsgItem msgItem) {
		// Stops any voice playback before the picture viewer opens.
		mActivity.onStopPlayer();

		AlbumData mAlbumData = new AlbumData();
		Intent intent = new Intent(mActivity, AnchorShowBigActivity.class);

		// Builds a one-entry album at index 0; the local mItem here is an AlbumItem, not the
		// conversation.
		mAlbumData.setIndex(0);
		mAlbumData.addAlbumList(0);
		AlbumItem mItem = mAlbumData.getAlbumMap(0);
		mItem.setSmall_pic(msgItem.getSmall_pic());
		mItem.setBig_pic(msgItem.getBig_pic());

		intent.putExtra("picData", mAlbumData);
		mActivity.startActivity(intent);
	}

	/**
	 * 点击回拨或者接听
	 * 
	 * @param msgItem
	 */
	protected void onClickOther(MsgItem msgItem) {
		// Only call invitations from the peer react; the user's own invitations do nothing when
		// clicked.
		if (msgItem.getSender() != mApp.getUserInfo().getUser_id()) {
			// The callback window is 300 seconds. Example: an invitation at 1000 can be returned
			// up to 1299; at 1300 the toast is shown.
			if (mApp.getSystermTime() - msgItem.getTime() < 300) {
				// 判断余额
				if (mApp.getUserInfo().getBalance() < 200) {
					mActivity.onShowRechargeDialog();
				} else {
					// 立即回拨
					if (msgItem.getType() == 4) {
						// Passes the conversation item, not the clicked message, with 10 for a
						// voice call and 20 for a video call.
						InviteManage.getInstance(mApp).onGotInvite(mActivity, mItem, 10);
					} else if (msgItem.getType() == 5) {
						InviteManage.getInstance(mApp).onGotInvite(mActivity, mItem, 20);
					}
				}
			} else {
				mToast.showToast("只能在5分钟内回拨");
			}
		}
	}

	/**
	 * 私信发送结果
	 * 
	 * @param json
	 */
	protected void onRevSendOnlineMessage(String json) {
		// The client flag in the reply is matched against the list keys, so replies for messages
		// not in this conversation's list are ignored.
		int client_flag = mPackage.getClient_flag(json);
		if (mMsgData.containsMsgList(client_flag)) {
			int result = mPackage.getJsonResult(json);
			MsgItem msgItem = mMsgData.getMsgMap(client_flag);
			// A result below 20000 sets status 1, 20074 sets status 3 and also scrolls to the end,
			// and any other result sets status 2.
			if (result < 20000) {
				msgItem.setSend_status(1);
				mActivity.onNotifyDataSetChanged();
			} else if (result == 20074) {
				// 没有余额
				msgItem.setSend_status(3);
				mActivity.onNotifyDataSetChanged();
				mActivity.onSetSelection();
			} else {
				msgItem.setSend_status(2);
				mActivity.onNotifyDataSetChanged();
			}
		}
	}

	/**
	 * 私信发送失败
	 * 
	 * @param parcelable
	 */
	protected void onRevSendMsgFailed(Parcelable parcelable) {
		if (parcelable instanceof MsgItem) {
			MsgItem msgItem = (MsgItem) parcelable;
			// Only the map entry is replaced and the list order is left unchanged, so this updates
			// an item already shown.
			mMsgData.putMsgMap(msgItem);
			mActivity.onNotifyDataSetChanged();
		}
	}

	/**
	 * 私信发送成功
	 * 
	 * @param parcelable
	 */
	protected void onRevSendMsg(Parcelable parcelable) {
		if (parcelable instanceof MsgItem) {
			MsgItem msgItem = (MsgItem) parcelable;
			// The row id is appended to the list before the item is put in the map, so the item is
			// added and shown at the end.
			mMsgData.addMsgList(msgItem.getRow_id());
			mMsgData.putMsgMap(msgItem);
			mActivity.onNotifyDataSetChanged();
			mActivity.onSetSelection();
		}
	}

	/**
	 * 清空私信
	 */
	protected void onClear() {
		// Content "" and type 0 are set before the delete, so the result returned to the caller
		// shows an emptied conversation.
		mItem.setContent("");
		mItem.setType(0);
		SQLiteHelper.getInstance().deleteMsgInfo(mApp, mApp.getUserInfo().getUser_id(), mItem);
		mMsgData.clearMsgList();
		mActivity.onNotifyDataSetChanged();
		mToast.showToast("已清空");

		Intent intent = new Intent();
		intent.putExtra("msg_item", mItem);
		mActivity.setResult(10018, intent);
	}

	/**
	 * 进入打赏页面
	 */
	protected void onGotReward() {
		AnchorItem mAnchorItem = new AnchorItem();

		Intent intent = new Intent(mActivity, RewardActivity.class);
		/** 私信转成创建主播信息 */
		mAnchorItem.setHspic(mItem.getRurl());
		mAnchorItem.setUser_name(mItem.getRname());
		mAnchorItem.setUser_id(mItem.getReceiver());
		mAnchorItem.setUsex(mItem.getRsex());
		intent.putExtra("anchor_item", mAnchorItem);
		mActivity.startActivityForResult(intent, REWARD);
	}

	/**
	 * 进入充值页面
	 */
	protected void onGotRecharge() {
		Intent intent = new Intent(mActivity, RechargeActivity.class);
		mActivity.startActivityForResult(intent, RECHAGE);
	}

	/**
	 * 获取用户信息
	 * 
	 * @param json
	 */
	protected void onRevGetUserBaseInfo(String json) {
		// Fills mItem from the reply, then redraws the list.
		UserInfoPackage.getIntent(mApp).onRevGetUserBaseInfo(json, mItem);
		mActivity.onNotifyDataSetChanged();
	}
}
