/*
 * Coordinates the list screen. It owns FansData, sends the list request for the target user
 * through the app's login TCP manager, and applies parsed replies to the list the adapter reads.
 * The target id comes from the "user_id" intent extra and defaults to the logged-in user, which
 * also picks the title. Replies come in through FansReceiver; only those whose user id matches the
 * target refresh the screen.
 */
package com.brarotec.fans;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import java.util.ArrayList;

import org.brarotec.data.MyApplication;

public class FansLogic {

	private final int user_id;

	private FansReceiver mReceiver;
	private FansActivity mActivity;

	private FansData mFollowData;
	private FansPackage mPackage;

	private MyApplication mApp;
	/**
	 * The adapter reads this copy, not FansData's own list, and it is replaced only after a reply
	 * has been fully parsed.
	 */
	private ArrayList<Integer> mFollowList;

	public FansLogic(FansActivity mActivity) {
		this.mActivity = mActivity;
		mFollowData = new FansData();
		mApp = (MyApplication) mActivity.getApplication();
		mPackage = FansPackage.getIntent();

		mFollowList = new ArrayList<Integer>();
		user_id = mActivity.getIntent().getIntExtra("user_id", mApp.getUserInfo().getUser_id());
		if(user_id == mApp.getUserInfo().getUser_id()){
			mActivity.onShowTitle("我的粉丝");
		}else{
			mActivity.onShowTitle("粉丝");
		}
	}

	/**
	 * 注册广播
	 */
	protected void onRegisterReceiver() {
		mReceiver = new FansReceiver(this);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("org.brarotec.data.receiver");
		// From API 33, RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this
		// app; older levels lack the flag and use the two-argument overload.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, mFilter);
		}
	}

	/**
	 * 注销广播
	 */
	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}

	protected FansData getFollowData() {
		return mFollowData;
	}

	protected ArrayList<Integer> getFollowList() {
		return mFollowList;
	}

	protected void onHeadLoading() {
		byte[] data = mPackage.onGetFollowedUserList(user_id);
		mApp.getLoginTcpManager().addSendData(false, data);
	}

	protected void onRevGetFollowedUserList(String json) {
		int[] results = mPackage.onRevGetFollowedUserList(json, user_id, mFollowData);
		// results[1] is 0 when parsing fails, so such replies are ignored unless the target id is
		// itself 0.
		boolean is_refresh = (results[1] == user_id);
		if (is_refresh) {
			// The copy is made only after parsing, so the adapter sees each packet's result in one
			// step.
			mFollowList.clear();
			mFollowList.addAll(mFollowData.getFollowList());
			mActivity.onNotifyDataSetChanged();
			mActivity.onRefreshComplete();
			// Paging goes off once is_finish_pkt is 1 (the whole list came); any other value,
			// including a failed parse, keeps it on.
			boolean footerLock = results[0] == 1 ? false : true;
			mActivity.onSetFooterLock(footerLock);
		}
	}

}
