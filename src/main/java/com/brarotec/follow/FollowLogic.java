/*
 * Loads one user's followed-anchor list. Paged requests built by FollowPackage go out through the
 * app's TCP manager, and replies fill FollowData. Replies arrive through FollowReceiver or
 * onRevBroadcast. Each accepted reply is copied into mFollowList, which the adapter reads, and the
 * owning screen is told to redraw. Only one owner field is set, FollowActivity's or
 * FollowFragment's, so onInitData, onItemClick, the receiver methods and onActivityResult each
 * work only for their matching owner.
 */
package com.brarotec.follow;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.brarotec.anchor.AnchorItem;
import com.brarotec.anchor.info.AnchorInfoActivity;

import java.util.ArrayList;

import org.brarotec.data.MyApplication;
import org.brarotec.sql.SQLiteHelper;

public class FollowLogic
{
	private int is_finished;
	private FollowReceiver mReceiver;
	private MyApplication mApp;
	private FollowActivity mActivity;
	// Set instead of mActivity when the list is the home tab; replies then come through onRevBroadcast.
	private FollowFragment mFragment;
	private FollowPackage mPackage;
	private FollowData mFollowData;
	private ArrayList<Integer> mFollowList;
	private final int user_id;

	public FollowLogic(FollowActivity mActivity)
	{
		this.mActivity = mActivity;
		mFollowData = new FollowData();
		mApp = (MyApplication) mActivity.getApplication();
		mPackage = FollowPackage.getIntent();
		mFollowList = new ArrayList<Integer>();
		// An opened screen can show another user's follows through the user_id extra; without it,
		// the logged-in user is used.
		user_id = mActivity.getIntent().getIntExtra("user_id" , mApp.getUserInfo().getUser_id());
	}

	public FollowLogic(FollowFragment mFragment)
	{
		this.mFragment = mFragment;
		mFollowData = new FollowData();
		mApp = (MyApplication) mFragment.getActivity().getApplication();
		mPackage = FollowPackage.getIntent();
		mFollowList = new ArrayList<Integer>();
		user_id = mApp.getUserInfo().getUser_id();
	}

	/**
	 * Home tab: shows the list saved by the last reply until the first refresh arrives.
	 */
	protected void onInitData()
	{
		SQLiteHelper.getInstance().queryFollow(mApp , mFollowData);
		mFollowList.clear();
		mFollowList.addAll(mFollowData.getFollowList());
		mFragment.onNotifyDataSetChanged();
	}

	protected void onRevBroadcast(int type , String json)
	{
		// 125 is the same packet type FollowPackage builds the request with.
		if (type == 125)
		{
			onRevGetFollowedCltList(json);
		}
	}

	/**
	 * index is a row of FollowAdapter, which shows two anchors per row; the row opens its left
	 * anchor (taps on either cell are handled by the adapter itself).
	 */
	protected void onItemClick(int index)
	{
		// Header and footer positions fall outside the list and are ignored.
		if (index >= 0 && index * 2 < mFollowList.size())
		{
			// With 3 anchors, row 1 passes (2 < 3) and opens the anchor at index 2, while row 2
			// fails because 4 < 3 is false.
			Intent intent = new Intent(mFragment.getActivity() , AnchorInfoActivity.class);
			intent.putExtra("anchor_item" , mFollowData.getAnchorMap(mFollowList.get(index * 2)));
			mFragment.getActivity().startActivityForResult(intent , 1);
		}
	}

	protected void onRegisterReceiver()
	{
		mReceiver = new FollowReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.brarotec.data.receiver");
		// From API 33 the export flag can be passed; RECEIVER_NOT_EXPORTED keeps broadcasts from
		// other apps out.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			mActivity.registerReceiver(mReceiver , filter , Context.RECEIVER_NOT_EXPORTED);
		}
		else
		{
			mActivity.registerReceiver(mReceiver , filter);
		}
	}

	protected void onUnRegisterReceiver()
	{
		mActivity.unregisterReceiver(mReceiver);
	}

	protected FollowData getFollowData()
	{
		return mFollowData;
	}

	protected ArrayList<Integer> getFollowList()
	{
		return mFollowList;
	}

	protected int getIs_finished()
	{
		return is_finished;
	}

	protected void onHeadLoading()
	{
		onHeadLoading(false);
	}

	/**
	 * @param isRestartSend true queues the request to be sent again after a reconnect
	 */
	protected void onHeadLoading(boolean isRestartSend)
	{
		// A head refresh always restarts at index 0 with 20 entries, and a reply with start_idx 0
		// makes FollowPackage clear the list.
		int start_idx = 0;
		int get_num = 20;
		byte[] data = mPackage.onGetFollowedCltList(user_id , start_idx , get_num);
		mApp.getLoginTcpManager().addSendData(isRestartSend , data);
	}

	protected void onFootLoading()
	{
		// Continues after the entries already loaded: with 20 loaded, it asks for 20 more starting
		// at index 20.
		int start_idx = mFollowList.size();
		int get_num = 20;
		byte[] data = mPackage.onGetFollowedCltList(user_id , start_idx , get_num);
		mApp.getLoginTcpManager().addSendData(true , data);
	}

	protected void onRevGetFollowedCltList(String json)
	{
		int[] results = mPackage.onRevGetFollowedCltList(json , user_id , mFollowData);
		// Replies for another user are dropped; results holds is_finished then the reply's user
		// id, both 0 when the reply could not be read.
		if (results[1] == user_id)
		{
			is_finished = results[0];
			mFollowList.clear();
			mFollowList.addAll(mFollowData.getFollowList());
			if (mFragment != null)
			{
				// Only the home tab saves the list, which onInitData reads back later.
				SQLiteHelper.getInstance().insertFollow(mApp , mFollowData);
				mFragment.onNotifyDataSetChanged();
				mFragment.onRefreshComplete();
				mFragment.onSetFooterLock(is_finished == 0 ? true : false);
				return;
			}
			mActivity.onNotifyDataSetChanged();
			mActivity.onRefreshComplete();
			mActivity.onSetFooterLock(is_finished == 0 ? true : false);
		}
	}

	protected void onActivityResult(int requestCode , int resultCode , Intent data)
	{
		switch (resultCode)
		{
			case 10019:
				if (data != null)
				{
					AnchorItem item = data.getParcelableExtra("anchor_item");
					// An anchor whose is_bookmark is 0 in the returned item is dropped from both
					// lists, while its map entry stays.
					if (item != null && item.getIs_bookmark() == 0)
					{
						mFollowData.removeFollowList(item.getUser_id());
						mFollowList.remove(Integer.valueOf(item.getUser_id()));
						mActivity.onNotifyDataSetChanged();
					}
				}
				break;
		}
	}
}
