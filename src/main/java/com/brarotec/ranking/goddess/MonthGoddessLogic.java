/*
 * Keeps the ordered id list shown by the month list, plus the RankingData taken from the hosting
 * activity, which must be a RankingActivity for the cast to succeed. onGetRankingUserList queues a
 * request packet with type 4 on the app's TCP manager. onRevGetRankingUserList copies the month
 * ids from RankingData, appends the signed-in user's id when is_consultant is 1 and the id is
 * absent, then tells the fragment to refresh. A click opens AnchorInfoActivity with an AnchorItem
 * built from the clicked user's RankingItem.
 */
package com.brarotec.ranking.goddess;

import android.content.Intent;

import com.brarotec.anchor.AnchorItem;
import com.brarotec.anchor.info.AnchorInfoActivity;
import com.brarotec.ranking.RankingActivity;
import com.brarotec.ranking.RankingData;
import com.brarotec.ranking.RankingItem;
import com.brarotec.ranking.RankingPackage;

import java.util.ArrayList;

import org.brarotec.data.MyApplication;

public class MonthGoddessLogic {

	private MonthGoddessFragment mFragment;
	private RankingData mRankingData;
	private MyApplication mApp;
	/**
	 * List order is display order, so row index i is rank i + 1.
	 */
	private ArrayList<Integer> mGoddessList;

	public MonthGoddessLogic(MonthGoddessFragment mFragment) {
		this.mFragment = mFragment;
		mApp = (MyApplication) mFragment.getActivity().getApplication();
		mGoddessList = new ArrayList<Integer>();
		mRankingData = ((RankingActivity) mFragment.getActivity()).getRankingData();
	}

	protected ArrayList<Integer> getGoddessList() {
		return mGoddessList;
	}

	protected RankingData getRankingData() {
		return mRankingData;
	}

	protected void onGetRankingUserList() {
		byte[] data = RankingPackage.getIntent().onGetRankingUserList(4);
		mApp.getLoginTcpManager().addSendData(false, data);
	}

	protected void onRevGetRankingUserList() {
		mGoddessList.addAll(mRankingData.getMonthGoddess());
		if (mApp.getUserInfo().getIs_consultant() == 1) {
			// contains compares boxed Integers with equals, so the check is by value. Appending at
			// the end puts the user on the row that the adapter marks with an "N+" rank.
			if (!mGoddessList.contains(mApp.getUserInfo().getUser_id())) {
				mGoddessList.add(mApp.getUserInfo().getUser_id());
			}
		}
		mFragment.onNotifyDataSetChanged();
	}

	protected void onItemClick(int index) {
		// The index comes straight from the list row, so it follows the same order as the
		// adapter's rows.
		int user_id = mGoddessList.get(index);
		RankingItem item = mRankingData.getRankMap(user_id);
		AnchorItem mItem = new AnchorItem();
		mItem.setUser_id(item.getUid());
		mItem.setHspic(item.getUhspic());
		mItem.setUser_name(item.getUname());
		Intent intent = new Intent(mFragment.getActivity(), AnchorInfoActivity.class);
		intent.putExtra("anchor_item", mItem);
		mFragment.getActivity().startActivity(intent);
	}
}
