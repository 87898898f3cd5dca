/*
 * Keeps the ordered user ids behind the weekly ranking list and the RankingData they are looked up
 * in. It sends the ranking request over the login TCP connection. On the reply it copies the
 * weekly ids, adds the current user when needed, and tells the fragment to refresh. A click on a
 * row opens that user's anchor info screen.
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

public class WeekRegalLogic {
	private MyApplication mApp;
	private WeekRegalFragment mFragment;
	private ArrayList<Integer> mRegalList;
	private RankingData mRankingData;
	
	public WeekRegalLogic(WeekRegalFragment mFragment) {
		this.mFragment = mFragment;
		this.mApp = (MyApplication) mFragment.getActivity().getApplication();
		mRegalList = new ArrayList<Integer>();
		// The cast requires the host activity to be a RankingActivity, which owns the shared
		// RankingData.
		mRankingData = ((RankingActivity)mFragment.getActivity()).getRankingData();
	}
	
	protected ArrayList<Integer> getRegalList() {
		return mRegalList;
	}
	
	protected RankingData getRankingData() {
		return mRankingData;
	}

	protected void onGetRankingUserList() {
		// Builds the request packet with argument 1 and queues it. The reply arrives later through
		// the fragment.
		byte[] data = RankingPackage.getIntent().onGetRankingUserList(1);
		mApp.getLoginTcpManager().addSendData(false, data);
	}

	protected void onRevGetRankingUserList() {
		// Appends to whatever the list already holds.
		mRegalList.addAll(mRankingData.getWeekRegal());
		// Users whose is_consultant value is 0 always get their own row. It goes at the end when
		// they are not on the board, which is the row the adapter shows as "size+".
		if (mApp.getUserInfo().getIs_consultant() == 0) {
			if (!mRegalList.contains(mApp.getUserInfo().getUser_id())) {
				mRegalList.add(mApp.getUserInfo().getUser_id());
			}
		}
		mFragment.onNotifyDataSetChanged();
	}

	protected void onItemClick(int index) {
		int user_id = mRegalList.get(index);
		// Copies only the id, head picture and name into the AnchorItem passed to
		// AnchorInfoActivity under the key "anchor_item".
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
