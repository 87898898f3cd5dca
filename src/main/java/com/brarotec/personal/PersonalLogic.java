package com.brarotec.personal;

import android.content.Intent;
import android.view.View;

import com.brarotec.event.user.EventUserActivity;
import com.brarotec.fans.FansActivity;
import com.brarotec.feedback.FeedbackActivity;
import com.brarotec.follow.FollowActivity;
import com.brarotec.msg.MsgListActivity;
import com.brarotec.reserve.record.ReserveRecordActivity;
import com.brarotec.set.SetActivity;
import com.brarotec.user.UserInfoAcrivity;
import com.brarotec.user.UserInfoPackage;
import com.brarotec.zone.MyZoneActivity;

import org.brarotec.data.AlbumData;
import org.brarotec.data.MyApplication;
import org.brarotec.logic.TextLogic;
import org.brarotec.sql.SQLiteHelper;

/**
 * Reads the cached user info from MyApplication and pushes it to PersonalFragment. It also starts
 * the activity behind each row.
 */
public class PersonalLogic {
	private MyApplication			mApp;								// 应用
	private PersonalFragment		mFragment;							// 碎片
    private TextLogic				mText;								// Text
	
	public PersonalLogic(PersonalFragment fragment) {
		mFragment = fragment;
		// Needs the fragment attached to an activity. It is built from onCreateView, when
		// getActivity() is set.
		mApp = (MyApplication) mFragment.getActivity().getApplication();
		mText = TextLogic.getIntent();
	}
	
	/**
	 * 获取相册数据
	 * @return
	 */
	protected AlbumData getAlbumData() {
		return mApp.getUserInfo().getAlbumData();
	}
	
	/**
	 * 初始化数据
	 */
	protected void onInitData() {
		// 设置数据
		onSetData();
		// 获取用户信息
		byte[] data = UserInfoPackage.getIntent(mApp).onGetUserBaseInfo(mApp.getUserInfo().getUser_id());
		// The screen is first filled from cached values. This queues a request for the user's
		// fresh base info over the login TCP connection.
		mApp.getLoginTcpManager().addSendData(false, data);
	}
	
	/**
	 * 设置数据
	 */
	protected void onSetData() {
		// The VIP badge shows when getRecharge() is 1000000 or more.
		mFragment.onShowTitle(mApp.getUserInfo().getNick_name(), mApp.getUserInfo().getRecharge() >= 1000000);
		mFragment.onShowWealth(mText.getPayMoney(mApp.getUserInfo().getBalance()));
		mFragment.onShowFollow(mApp.getUserInfo().getBookmark_num() + "");
		mFragment.onShowContent(mApp.getUserInfo().getMood());
		mFragment.onShowPic(mApp.getUserInfo().getHead_small_pic());
		// The badge count is unread messages plus the count queried from local SQLite plus unread
		// reservations. The same sum is repeated in onRevBroadcast, so change both together.
		int msgSize = mApp.getUserInfo().getMsg_unread_num();
		msgSize += SQLiteHelper.getInstance().queryMsgUserSize(mApp, mApp.getUserInfo().getUser_id());
		msgSize += mApp.getUserInfo().getReserve_unread_num();
		mFragment.onShowMsg(msgSize);
		// Passes false here; state 116 passes true.
		mFragment.onNotifyDataSetChanged(false);
		// Only the value 1 shows the space row; any other value hides it.
		if (1 == mApp.getUserInfo().getIs_consultant()) {
			mFragment.onSetSpaceVisibility(View.VISIBLE);
		} else {
			mFragment.onSetSpaceVisibility(View.GONE);
		}
	}
	
	/**
	 * 用户信息
	 */
	protected void onGotUserInfo() {
		Intent intent = new Intent(mFragment.getActivity(), UserInfoAcrivity.class);
		// This is called on the activity, so the result with code 20000 goes to the activity's
		// onActivityResult, not the fragment's. Several rows share this code.
		mFragment.getActivity().startActivityForResult(intent, 20000);
	}
	
	/**
	 * 关注
	 */
	protected void onGotFollow() {
		Intent intent = new Intent(mFragment.getActivity(), FollowActivity.class);
		// Started without asking for a result.
		mFragment.getActivity().startActivity(intent);
	}
	
	/**
	 * 充值
	 */
	protected void onGotRecharge() {
		Intent intent = new Intent(mFragment.getActivity(), WalletActivity.class);
		mFragment.getActivity().startActivityForResult(intent, 20000);
	}
	
	/**
	 * 消息
	 */
	protected void onGotMsg() {
		Intent intent = new Intent(mFragment.getActivity(), MsgListActivity.class);
		mFragment.getActivity().startActivityForResult(intent, 20000);
	}
	
	/**
	 * 我参加的约会
	 */
	protected void onGotUserEvent() {
		Intent intent = new Intent(mFragment.getActivity(), EventUserActivity.class);
		mFragment.getActivity().startActivityForResult(intent, 20000);
	}
	
	/**
	 * 预约
	 */
	protected void onGotReservation() {
		Intent intent = new Intent(mFragment.getActivity(), ReserveRecordActivity.class);
		mFragment.getActivity().startActivityForResult(intent, 20000);
	}
	
	/**
	 * 粉丝
	 */
	protected void onGotFans() {
		Intent intent = new Intent(mFragment.getActivity(), FansActivity.class);
		mFragment.getActivity().startActivityForResult(intent, 20000);
	}
	
	/**
	 * 短视频
	 */
	protected void onGotShortVideo() {
		Intent intent = new Intent(mFragment.getActivity(), MyZoneActivity.class);
		mFragment.getActivity().startActivity(intent);
	}
	
	/**
	 * 反馈
	 */
	protected void onGotFeedBack() {
		Intent intent = new Intent(mFragment.getActivity(), FeedbackActivity.class);
		mFragment.getActivity().startActivity(intent);
	}
	
	/**
	 * 设置
	 */
	protected void onGotSet() {
		Intent intent = new Intent(mFragment.getActivity(), SetActivity.class);
		mFragment.getActivity().startActivity(intent);
	}
	
	/**
	 * 接收广播
	 * @param state
	 */
	protected void onRevBroadcast(int state, String json) {
		// 115 redraws everything from cached info and 116 refreshes only the album. The grouped
		// codes only recount the message badge; other states are ignored.
		switch (state) {
		case 115:			onSetData();						break;
		case 116:		mFragment.onNotifyDataSetChanged(true);				break;
		// 消息数变化
		case 157:
		case 159:
		case 160:
		case 161:
		case 168:
		case 173:
		case 174:
		case 182: {
			int msgSize = mApp.getUserInfo().getMsg_unread_num();
			msgSize += SQLiteHelper.getInstance().queryMsgUserSize(mApp, mApp.getUserInfo().getUser_id());
			msgSize += mApp.getUserInfo().getReserve_unread_num();
			mFragment.onShowMsg(msgSize);
		}	break;
		}
	}
}
