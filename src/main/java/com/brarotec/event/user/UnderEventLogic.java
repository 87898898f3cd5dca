/*
 * Drives the under event page. It sends list requests through the app's login TCP manager. It
 * copies the under ids from the shared EventUserData into its own list for the adapter, and opens
 * an event when a row is tapped. Replies arrive indirectly, through EventUserLogic and the
 * fragment, after EventPackage has filled the shared data.
 */
package com.brarotec.event.user;

import android.content.Intent;

import com.brarotec.event.EventItem;
import com.brarotec.event.EventPackage;
import com.brarotec.event.info.AnchorEventActivity;
import com.brarotec.event.info.EventInfoActivity;

import java.util.ArrayList;

import org.brarotec.data.MyApplication;

public class UnderEventLogic {

	private UnderEventFragment mFragment;
	private EventUserActivity mActivity;
	private MyApplication mApp;
	private EventPackage mPackage;
	/**
	 * Snapshot the adapter reads; it changes only when re-copied from the shared under list.
	 */
	private ArrayList<Integer> mEventList;

	public UnderEventLogic(UnderEventFragment mFragment) {
		this.mFragment = mFragment;
		// The cast requires the fragment to be hosted by EventUserActivity, and getActivity must
		// be non-null, so construction must follow attachment.
		this.mActivity = (EventUserActivity) mFragment.getActivity();
		this.mApp = (MyApplication) mActivity.getApplication();
		this.mPackage = EventPackage.getInstance();
		mEventList = new ArrayList<Integer>();
	}

	protected EventUserData getEventUserData() {
		return mActivity.getEventUserData();
	}

	protected ArrayList<Integer> getEventList() {
		return mEventList;
	}

	protected void onHeadLoading() {
		// A head refresh always starts from 0; the arguments 20 and 1 match onFootLoading.
		byte[] data = mPackage.onGetMyActivityRecruitList(0, 20, 1);
		mApp.getLoginTcpManager().addSendData(false, data);
	}

	protected void onFootLoading() {
		// The first argument is the number of under ids already held, e.g. 40 when 40 ids are
		// stored, so the request continues after them.
		byte[] data = mPackage.onGetMyActivityRecruitList(getEventUserData()
				.getEventListSize(EventUserData.under_type), 20, 1);
		mApp.getLoginTcpManager().addSendData(false, data);
	}

	protected void onItemClick(int position) {
		// Out-of-range positions, including -1 from the fragment's shifted position, are ignored.
		if (position >= 0 && position < mEventList.size()) {
			int id = mEventList.get(position);
			EventItem mItem = getEventUserData().getEventMap(id);
			// An event whose uid matches the logged-in user opens EventInfoActivity, and any other
			// opens AnchorEventActivity; each gets the item under the key EventItem.
			if (mItem.getUid() == mApp.getUserInfo().getUser_id()) {
				Intent intent = new Intent(mFragment.getActivity(),
						EventInfoActivity.class);
				intent.putExtra("EventItem", mItem);
				mFragment.getActivity().startActivity(intent);
			}else{
				Intent intent = new Intent(mFragment.getActivity(),
						AnchorEventActivity.class);
				intent.putExtra("EventItem", mItem);
				mFragment.getActivity().startActivity(intent);
			}
		}
	}

	protected void onRevGetMyActivityRecruitList(int[] results) {
		// Only replies whose second value equals under_type apply here. A first value of 1 leaves
		// the footer unlocked for more loads, and any other value locks it.
		if (results[1] == EventUserData.under_type) {
			mEventList.clear();
			mEventList.addAll(getEventUserData().getEventList(EventUserData.under_type));
			mFragment.onNotifyDataSetChanged();
			mFragment.onRefreshComplete();
			mFragment.onSetFooterLock(results[0] == 1 ? false : true);
		}
	}

	/**
	 * The same copy as a reply, but without ending the refresh or changing the footer lock;
	 * EventUserLogic uses it after inserting a created event.
	 */
	protected void onSetDataChanged() {
		mEventList.clear();
		mEventList.addAll(getEventUserData().getEventList(EventUserData.under_type));
		mFragment.onNotifyDataSetChanged();
	}

}
