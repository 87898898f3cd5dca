/*
 * Ties the user event screen together. It creates the two page fragments and the shared
 * EventUserData once, and receives data broadcasts through an EventUserReceiver. A list reply is
 * parsed by EventPackage into the shared data, and the same result array goes to both fragments,
 * each deciding whether it applies. It also starts event creation and, on result code 10015 with
 * data, inserts the new event at the top of the under list.
 */
package com.brarotec.event.user;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.brarotec.event.EventItem;
import com.brarotec.event.EventPackage;
import com.brarotec.event.create.CreateEventActivity;

public class EventUserLogic {

	private EventUserActivity mActivity;
	private UnderEventFragment mUnderEventFragment;
	private CompleteEventFragment mCompleteEventFragment;

	private EventUserData mEventUserData;
	private EventPackage mPackage;
	private EventUserReceiver mReceiver;

	/**
	 * The fragments are made here, before the pager adapter asks for them, so the adapter always
	 * returns these same instances.
	 */
	public EventUserLogic(EventUserActivity mActivity) {
		this.mActivity = mActivity;
		mUnderEventFragment = new UnderEventFragment();
		mCompleteEventFragment = new CompleteEventFragment();
		mEventUserData = new EventUserData();
		mPackage = EventPackage.getInstance();
	}

	protected UnderEventFragment getUnderEventFragment() {
		return mUnderEventFragment;
	}

	protected CompleteEventFragment getCompleteEventFragment() {
		return mCompleteEventFragment;
	}

	protected EventUserData getEventUserData() {
		return mEventUserData;
	}

	protected void onRegisterReceiver() {
		mReceiver = new EventUserReceiver(this);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("org.brarotec.data.receiver");
		// Android 13 and later accept an export flag; registering as not exported keeps other
		// apps' broadcasts from reaching this receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, mFilter);
		}
	}

	/**
	 * Assumes onRegisterReceiver ran first; unregistering a receiver that was never registered
	 * throws IllegalArgumentException.
	 */
	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}

	protected void onRevGetMyActivityRecruitList(String json) {
		int[] results = mPackage
				.onRevGetMyActivityRecruitList(json, mEventUserData);
		mUnderEventFragment.onRevGetMyActivityRecruitList(results);
		mCompleteEventFragment.onRevGetMyActivityRecruitList(results);
	}

	protected void onGotCreateEvent() {
		mActivity.startActivityForResult( new Intent(mActivity,
				CreateEventActivity.class), 1);
	}

	/**
	 * requestCode is not checked. Only resultCode 10015 with non-null data is handled, and the
	 * under fragment refreshes only if its view exists.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 10015 && data != null) {
			EventItem mEventItem = data.getParcelableExtra("EventItem");
			mEventUserData.addEventList(EventUserData.under_type, 0, mEventItem.getId());
			mEventUserData.putEventMap(mEventItem);
			mUnderEventFragment.onSetDataChanged();
		}

	}

}
