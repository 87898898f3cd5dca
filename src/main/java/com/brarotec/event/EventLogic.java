/*
 * Drives the event screen. It builds list requests through EventPackage and sends them over the
 * login TCP connection, parses replies of broadcast type 215 into EventData, and opens the detail
 * and create screens. It keeps two id lists: EventData's list, whose size is the paging offset,
 * and mEventList, a copy that the adapter reads.
 */
package com.brarotec.event;

import android.content.Intent;

import com.brarotec.event.create.CreateEventActivity;
import com.brarotec.event.info.AnchorEventActivity;
import com.brarotec.event.info.EventInfoActivity;

import java.util.ArrayList;

import org.brarotec.data.MyApplication;

public class EventLogic {

	private EventFragment mFragment;
	private MyApplication mApp;
	private EventPackage mPackage;

	private EventData mEventData;
	private ArrayList<Integer> mEventList;

	public EventLogic(EventFragment mFragment) {
		this.mFragment = mFragment;
		mApp = (MyApplication) mFragment.getActivity().getApplication();
		mPackage = EventPackage.getInstance();

		mEventData = new EventData();
		mEventList = new ArrayList<Integer>();
	}

	protected EventData getEventData() {

		return mEventData;
	}

	protected ArrayList<Integer> getEventList() {

		return mEventList;
	}

	protected void onHeadLoading() {
		// The head refresh always asks for 20 records starting at offset 0.
		byte[] data = mPackage.onGetAllActivityRecruitList(0, 20);
		mApp.getLoginTcpManager().addSendData(false, data);
	}

	protected void onFootLoading() {
		// The offset is the number of ids already held, so with 40 ids loaded the next request
		// starts at 40.
		byte[] data = mPackage.onGetAllActivityRecruitList(
				mEventData.getEventListSize(), 20);
		mApp.getLoginTcpManager().addSendData(false, data);
	}

	protected void onRevBroadcast(int type, String json) {
		switch (type) {
		case 215: {
			int is_finished = mPackage.onRevGetAllActivityRecruitList(json,
					mEventData);

			// After each reply the adapter's list is rebuilt as a copy of EventData's list.
			mEventList.clear();
			mEventList.addAll(mEventData.getEventList());

			mFragment.onNotifyDataSetChanged();
			mFragment.onRefreshComplete();
			// Paging stays on while is_finished is 0.
			mFragment.onSetFooterLock(is_finished == 0);
		}
			break;
		}
	}

	protected void onGotCreateEvent() {
		mFragment.getActivity().startActivityForResult(
				new Intent(mFragment.getActivity(), CreateEventActivity.class),
				1);
	}

	protected void onItemClick(int index) {
		if (index >= 0 && index < mEventList.size()) {
			int id = mEventList.get(index);
			EventItem item = mEventData.getEventMap(id);
			// Events owned by the current user open EventInfoActivity, and all others open
			// AnchorEventActivity. Each screen receives the item as the EventItem extra.
			if (item.getUid() == mApp.getUserInfo().getUser_id()) {
				Intent intent = new Intent(mFragment.getActivity(),
						EventInfoActivity.class);
				intent.putExtra("EventItem", item);
				mFragment.getActivity().startActivity(intent);
			} else {
				Intent intent = new Intent(mFragment.getActivity(),
						AnchorEventActivity.class);
				intent.putExtra("EventItem", item);
				mFragment.getActivity().startActivity(intent);
			}
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 10015 is handled, and the request code is not checked. The new event
		// goes to index 0 of both lists, so it shows first.
		if (resultCode == 10015 && data != null) {
			EventItem mEventItem = data.getParcelableExtra("EventItem");
			mEventData.addEventList(0, mEventItem.getId());
			mEventData.putEventMap(mEventItem);

			mEventList.add(0, mEventItem.getId());

			mFragment.onNotifyDataSetChanged();
		}
	}
}
