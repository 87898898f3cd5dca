/*
 * Drives the anchor event screen: it renders the EventItem from the launching intent onto
 * AnchorEventActivity and exchanges requests with the server through the login TCP manager.
 * Requests go out with addSendData, and replies arrive as broadcasts that AnchorEventReceiver
 * routes to the onRev methods. Those methods update the shared mEventItem and redraw it with
 * onSetData. onGotMsg and onGotAnchor copy the anchor's id, name and picture into new items and
 * open the message or anchor detail screen.
 */
package com.brarotec.event.info;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.brarotec.anchor.AnchorItem;
import com.brarotec.anchor.info.AnchorInfoActivity;
import com.brarotec.event.EventItem;
import com.brarotec.event.EventPackage;
import com.brarotec.msg.MsgActivity;
import com.brarotec.msg.MsgItem;

import org.brarotec.data.MyApplication;
import org.brarotec.log.LcptToast;
import org.brarotec.logic.DateLogic;

/**
 * 主播活动Logic
 * 
 * 
 */
public class AnchorEventLogic {

	private EventItem mEventItem;
	private MyApplication mApp;
	private AnchorEventActivity mActivity;
	private LcptToast mToast;
	private DateLogic mDateLogic;
	private EventPackage mPackage;
	private AnchorEventReceiver mReceiver;

	public AnchorEventLogic(AnchorEventActivity act) {
		this.mActivity = act;
		this.mApp = (MyApplication) mActivity.getApplication();
		// Every later method dereferences this, so the activity must be started with an
		// "EventItem" extra.
		this.mEventItem = act.getIntent().getParcelableExtra("EventItem");
		this.mPackage = EventPackage.getInstance();
		this.mDateLogic = DateLogic.getInstance();
		this.mToast = LcptToast.getToast(mActivity);
	}

	/**
	 * 启动广播
	 */
	protected void onRegisterReceiver() {
		mReceiver = new AnchorEventReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.brarotec.data.receiver");
		// From API 33 the receiver is registered as not exported, so broadcasts from other apps do
		// not reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, filter);
		}
	}

	/**
	 * 关闭广播
	 */
	protected void onUnRegisterReceiver() {
		// Must follow exactly one onRegisterReceiver; unregistering a receiver that is not
		// registered throws.
		mActivity.unregisterReceiver(mReceiver);
	}

	protected EventItem getEventItem() {
		return mEventItem;
	}

	protected void onInitData() {
		// Registering first means the reply to the request below cannot be missed, and onSetData
		// shows the intent's copy until that reply arrives.
		onRegisterReceiver();
		onSetData();
		byte[] data = mPackage.onGetActivityRecruitInfo(mEventItem.getId());
		mApp.getLoginTcpManager().addSendData(false, data);
	}

	protected void onSetData() {

		mActivity.onShowName(mEventItem.getUname());
		mActivity.onShowUhpic(mEventItem.getUhpic());

		// With status 0, apply_status 0, 1 and 2 call onShowStart, onShowStartEnlist and
		// onShowEnlisted, and any other value calls none of them.
		if (mEventItem.getStatus() == 0) {
			mActivity.onShowStatus("报名中");
			if (mEventItem.getApply_status() == 0) {
				mActivity.onShowStart();
			} else if (mEventItem.getApply_status() == 1) {
				mActivity.onShowStartEnlist();
			} else if (mEventItem.getApply_status() == 2) {
				mActivity.onShowEnlisted();
			}
		} else if (mEventItem.getStatus() == 1) {
			mActivity.onShowStatus("报名完成");
			if (mEventItem.getApply_status() == 2) {
				mActivity.onShowEnlisted();
			} else {
				mActivity.onShowEnd();
			}
		} else {
			if (mEventItem.getIs_complain() == 1) {
				mActivity.onShowStatus("已结束(有申诉)");
			} else {
				mActivity.onShowStatus("已结束");
			}
			mActivity.onShowEnd();
		}

		// The L in 1000L keeps the product in long arithmetic.
		mActivity.onShowTime(mDateLogic.getDate(mEventItem.getCtime() * 1000L,
				"yyyy-MM-dd HH:mm 发布"));
		mActivity.onShowNeed("需要" + mEventItem.getNeed() + "人");
		// If getPrice returns an int, the division drops the remainder, so 1550 shows as ￥15/人.
		mActivity.onShowPrice("￥" + (mEventItem.getPrice() / 100) + "/人");
		mActivity.onShowContent(mEventItem.getContent());
		mActivity
				.onShowStartTime(mDateLogic.getDate(
						mEventItem.getStart_time() * 1000L, "MM月dd日 HH:mm"));
		mActivity.onShowEndTime(mDateLogic.getDate(
				mEventItem.getEnd_time() * 1000L, "MM月dd日 HH:mm"));
		mActivity.onShowAddr(mEventItem.getAddress());
		mActivity.onShowEventSize("报名人数" + mEventItem.getApply_num() + "人/已选中"
				+ mEventItem.getSelected() + "人");
	}

	protected void onEnlist(int type) {
		mActivity.onShowProgressDialog();
		byte[] data = mPackage
				.onApplyActivityRecruit(mEventItem.getId(), type);
		mApp.getLoginTcpManager().addSendData(false, data);
	}

	protected void onRevGetActivityRecruitInfo(String data) {
		mPackage.onRevGetActivityRecruitInfo(data, mEventItem);
		onSetData();
	}

	protected void onRevApplyActivityRecruit(String data) {
		int eid = mPackage.getId(data);
		// Replies for another event id are ignored entirely, including closing the progress
		// dialog.
		if (eid == mEventItem.getId()) {
			int result = mPackage.getJsonResult(data);
			int type = mPackage.getType(data);
			// Below 20000 counts as success: type 1 sets apply_status 1 and adds one to apply_num,
			// and any other type sets 0 and subtracts one. The screen is then redrawn from the
			// local item.
			if (result < 20000) {
				if (type == 1) {
					mToast.showToast("申请成功");
					mEventItem.setApply_status(1);
					mEventItem.setApply_num(mEventItem.getApply_num() + 1);
				} else {
					mToast.showToast("取消申请成功");
					mEventItem.setApply_status(0);
					mEventItem.setApply_num(mEventItem.getApply_num() - 1);
				}
				onSetData();
			} else {
				// For 20047 the item is not changed here; the event info is requested again, and
				// that reply redraws the screen.
				if (result == 20047) {
					if (type == 1) {
						mToast.showToast("活动已结束");
					} else {
						mToast.showToast("你已被选中");
					}
					byte[] send = mPackage.onGetActivityRecruitInfo(mEventItem
							.getId());
					mApp.getLoginTcpManager().addSendData(false, send);
				} else {
					if (type == 1) {
						mToast.showToast("申请失败");
					} else {
						mToast.showToast("取消申请失败");
					}
				}
			}
			mActivity.onCancelProgressDialog();
		}
	}

	protected void onGotMsg() {
		/* 获取私信实体类 */
		MsgItem item = new MsgItem();
		/* 主播ID */
		item.setReceiver(mEventItem.getUid());
		item.setRname(mEventItem.getUname());
		item.setRurl(mEventItem.getUhpic());

		Intent intent = new Intent(mActivity, MsgActivity.class);
		intent.putExtra("msg_item", item);
		mActivity.startActivity(intent);
	}

	protected void onGotAnchor() {
		/* 获取主播实体类 */
		AnchorItem mItem = new AnchorItem();
		mItem.setUser_id(mEventItem.getUid());
		mItem.setHspic(mEventItem.getUhpic());
		mItem.setUser_name(mEventItem.getUname());
		/* 跳转主播详情 */
		Intent intent = new Intent(mActivity, AnchorInfoActivity.class);
		intent.putExtra("anchor_item", mItem);
		mActivity.startActivity(intent);
	}

}
