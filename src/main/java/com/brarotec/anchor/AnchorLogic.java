/*
 * Drives the anchor list screen for AnchorFragment. It loads cached banners and anchors from
 * SQLite, then sends request packets through the application's login TCP manager. The head load
 * asks for the first page, the ad list and the unread reserve count; the foot load asks for the
 * next page. Replies come back through onRevBroadcast by command number, which fills the shared
 * AnchorData and tells the fragment to redraw. is_finished holds the result of the last list parse
 * and decides whether footer paging stays on.
 */
package com.brarotec.anchor;

import android.content.Intent;

import com.brarotec.anchor.info.AnchorInfoActivity;
import com.brarotec.msg.MsgListActivity;
import com.brarotec.reserve.ReservePackage;

import org.brarotec.data.MyApplication;
import org.brarotec.log.LcptLog;
import org.brarotec.sql.SQLiteHelper;

public class AnchorLogic {

	private AnchorFragment mFragment = null;
	private AnchorPackage mPackage = null;
	private AnchorData mAnchorData = null;
	private MyApplication mApp = null;
	/**
	 * Stays 0 until the first list reply arrives.
	 */
	private int is_finished = 0;

	/**
	 * The fragment must already be attached, because getActivity() is used here to reach the
	 * application.
	 */
	protected AnchorLogic(AnchorFragment fragment) {
		mFragment = fragment;
		mAnchorData = new AnchorData();
		mApp = (MyApplication) mFragment.getActivity().getApplication();
		mPackage = AnchorPackage.getInstance();
	}

	protected AnchorData getAnchorData() {
		return mAnchorData;
	}

	protected int getIs_finished() {
		return is_finished;
	}

	/**
	 * Shows the local cache right away, before any network reply arrives.
	 */
	protected void onInitData() {
		SQLiteHelper.getInstance().queryBannerData(mApp, mAnchorData.getBanner());
		SQLiteHelper.getInstance().queryAnchor(mApp, mAnchorData);
		mFragment.onNotifyDataSetChanged();
	}

	protected void onHeadLoading() {
		// Restarts paging: 20 anchors from offset 0.
		byte[] bAll = mPackage.onGetAllConsultantList(0, 20);
		// Head requests pass true to addSendData and the foot request passes false.
		mApp.getLoginTcpManager().addSendData(true, bAll);
		bAll = mPackage.onGetAdvertisementList();
		mApp.getLoginTcpManager().addSendData(true, bAll);
		bAll = ReservePackage.getInstance().onGetUnreadReserveNoticeCount();
		mApp.getLoginTcpManager().addSendData(true, bAll);
	}

	protected void onFootLoading() {
		// The offset is the number of anchors already held. For example, with 40 loaded it asks
		// for 20 starting at 40.
		byte[] bAll = mPackage.onGetAllConsultantList(mAnchorData.getAnchorListSize(), 20);
		mApp.getLoginTcpManager().addSendData(false, bAll);
	}

	protected void onItemClick(int position) {
		// Clicks outside 0..size-1 are ignored.
		if (position >= 0 && position < mAnchorData.getAnchorListSize()) {
			int uId = mAnchorData.getAnchorListItem(position);
			// The list holds user ids; the full item is looked up by id in the map.
			AnchorItem entity = mAnchorData.getAnchorMap(uId);
			Intent it = new Intent(mFragment.getActivity(), AnchorInfoActivity.class);
			// This works because AnchorItem is Parcelable; the receiving activity reads it under
			// the key "anchor_item".
			it.putExtra("anchor_item", entity);
			mFragment.getActivity().startActivity(it);
		}
	}

	protected void onGotMsgList() {
		Intent it = new Intent(mFragment.getActivity(), MsgListActivity.class);
		mFragment.getActivity().startActivity(it);
	}

	protected void onRevGetUnreadReserveNoticeCount(String json) {
		mFragment.onNotifyDataSetChanged();
	}

	/**
	 * Commands not listed below fall through the switch and are ignored.
	 */
	protected void onRevBroadcast(int cmd, String json) {
		switch (cmd) {
		case 122: // 咨询师列表
			is_finished = mPackage.onRevGetAllConsultantList(mApp, json, mAnchorData);
			mFragment.onRefreshComplete();
			LcptLog.showErrorLog("", "is_finished:" + is_finished);
			// A parse of 1 (the last page has come) switches paging off; any other value keeps it on.
			mFragment.onSetFooterLock(is_finished==1?false:true);
			mFragment.onNotifyDataSetChanged();
			break;
		case 123: // 广告列表
			mPackage.onRevGetAdvertisementList(mApp, json, mAnchorData.getBanner());
			mFragment.onNotifyDataSetChanged();
			break;
		// These commands change nothing here and only trigger a redraw.
		case 157:
		case 159:
		case 160:
		case 161:
		case 173:
		case 174:
		case 182:
			mFragment.onNotifyDataSetChanged();
			break;
		case 168: // 未读预约通知数
			onRevGetUnreadReserveNoticeCount(json);
			break;
		}
	}
}
