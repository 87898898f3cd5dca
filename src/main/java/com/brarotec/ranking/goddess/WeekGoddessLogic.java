/*
 * Holds the ordered user ids for the weekly ranking and handles its request, its response and row
 * clicks. Ranking data is shared through the hosting RankingActivity. onGetRankingUserList queues
 * a request packet. onRevGetRankingUserList copies the ids from that shared data, appends the
 * user's own id when required, and asks the fragment to refresh.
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

public class WeekGoddessLogic {
	private MyApplication mApp;
	private WeekGoddessFragment mFragment;
	private RankingData mRankingData;
	private ArrayList<Integer> mGoddessList;

	public WeekGoddessLogic(WeekGoddessFragment mFragment) {
		this.mFragment = mFragment;
		mApp = (MyApplication) mFragment.getActivity().getApplication();
		this.mGoddessList = new ArrayList<Integer>();
		// This cast throws ClassCastException if the fragment is hosted by any activity other than
		// RankingActivity.
		this.mRankingData = ((RankingActivity) mFragment.getActivity())
				.getRankingData();
	}

	/****************************** Get Set方法 *********************************/
	protected ArrayList<Integer> getGoddessList() {
		return mGoddessList;
	}
	
	protected RankingData getRankingData() {
		return mRankingData;
	}

	/************************ 网络请求 ****************************/
	protected void onGetRankingUserList() {
		// Builds the request with argument 3 and queues it on the login TCP connection. The reply
		// arrives asynchronously.
		byte[] data = RankingPackage.getIntent().onGetRankingUserList(3);
		mApp.getLoginTcpManager().addSendData(false, data);
	}

	/************************ 请求返回数据处理 **************************/
	protected void onRevGetRankingUserList() {
		// The adapter reads this same list instance, so ids added here appear after
		// notifyDataSetChanged.
		mGoddessList.addAll(mRankingData.getWeekGoddess());
		// A user whose consultant flag is 1 and who is not already ranked is appended last. The
		// adapter then shows that row with an "N+" rank.
		if (mApp.getUserInfo().getIs_consultant() == 1
				&& !mGoddessList.contains(mApp.getUserInfo().getUser_id())) {
			mGoddessList.add(mApp.getUserInfo().getUser_id());
		}
		// 刷新显示
		mFragment.onNotifyDataSetChanged();
	}

	/************************ 视图操作 ****************************/
	protected void onItemClick(int index) {
		// The clicked position is used directly as the list index, and the user's details come
		// from the ranking map.
		int user_id = mGoddessList.get(index);
		RankingItem item = mRankingData.getRankMap(user_id);
		AnchorItem mItem = new AnchorItem();
		mItem.setUser_id(item.getUid());
		mItem.setHspic(item.getUhspic());
		mItem.setUser_name(item.getUname());
		Intent intent = new Intent(mFragment.getActivity(),
				AnchorInfoActivity.class);
		// The AnchorItem built from the ranking entry is passed under the key "anchor_item".
		intent.putExtra("anchor_item", mItem);
		mFragment.getActivity().startActivity(intent);
	}
}
