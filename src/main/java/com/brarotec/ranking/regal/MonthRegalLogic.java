/*
 * Holds the monthly ranking as a list of user IDs, plus the RankingData taken from RankingActivity
 * that maps each ID to its RankingItem. onGetRankingUserList sends the request through the app's
 * TCP manager. onRevGetRankingUserList copies the received IDs, appends the current user when
 * needed and tells the fragment to refresh. onItemClick opens the profile for the clicked row.
 */
package com.brarotec.ranking.regal;

import android.content.Intent;

import com.brarotec.anchor.AnchorItem;
import com.brarotec.anchor.info.AnchorInfoActivity;
import com.brarotec.ranking.RankingActivity;
import com.brarotec.ranking.RankingData;
import com.brarotec.ranking.RankingItem;
import com.brarotec.ranking.RankingPackage;

import java.util.ArrayList;

import org.brarotec.data.MyApplication;

public class MonthRegalLogic {

	private MyApplication mApp;
	private MonthRegalFragment mFragment;

	/**
	 * 榜单列表(没有实体类，保存的是排名的用户ID)
	 */
	private ArrayList<Integer> mRegalList;

	private RankingData mRankingData;

	public MonthRegalLogic(MonthRegalFragment mFragment) {

		this.mFragment = mFragment;
		mApp = (MyApplication) mFragment.getActivity().getApplication();
		mRegalList = new ArrayList<Integer>();

		// The hosting activity must be a RankingActivity, because the cast takes the RankingData
		// from it. The adapter reads the same object.
		mRankingData = ((RankingActivity) mFragment.getActivity())
				.getRankingData();
	}

	protected ArrayList<Integer> getRegalList() {
		return mRegalList;
	}

	protected RankingData getRankingData() {
		return mRankingData;
	}

	/**
	 * 发送获取排行榜用户列表
	 */
	protected void onGetRankingUserList() {
		// Type 2 is the value RegalLogic routes to the monthly list when the response comes back.
		byte[] b_update = RankingPackage.getIntent().onGetRankingUserList(2);
		mApp.getLoginTcpManager().addSendData(false, b_update);
	}

	protected void onRevGetRankingUserList() {

		mRegalList.addAll(mRankingData.getMonthRegal());
		// The current user is appended only when their consultant flag is 0 and their ID is not
		// already ranked. This puts them in the list once, after the ranked entries.
		if (mApp.getUserInfo().getIs_consultant() == 0
				&& !mRegalList.contains(mApp.getUserInfo().getUser_id())) {
			mRegalList.add(mApp.getUserInfo().getUser_id());
		}

		mFragment.onNotifyDataSetChanged();
	}

	/**
	 * 列表单元点击
	 * 
	 * @param index
	 *            下标
	 */
	protected void onItemClick(int index) {

		int user_id = mRegalList.get(index);
		RankingItem item = mRankingData.getRankMap(user_id);

		// Only the ID, avatar and name are copied into the AnchorItem, which is passed to the
		// profile screen under the "anchor_item" key.
		AnchorItem mItem = new AnchorItem();
		mItem.setUser_id(item.getUid());
		mItem.setHspic(item.getUhspic());
		mItem.setUser_name(item.getUname());

		Intent intent = new Intent(mFragment.getActivity(),
				AnchorInfoActivity.class);
		intent.putExtra("anchor_item", mItem);
		mFragment.getActivity().startActivity(intent);
	}

}
