/*
 * Creates the three page fragments once and dispatches work to them. Incoming broadcasts are
 * routed by numeric type. Data-load requests fan out to the follow and reservation pages, and the
 * unread-reservation badge on the home fragment is toggled.
 */
package com.brarotec.home;

import android.view.View;

import com.brarotec.anchor.AnchorFragment;
import com.brarotec.follow.FollowFragment;
import com.brarotec.reserve.ReserveFragment;

import org.brarotec.data.MyApplication;

/**
 * 主页逻辑类
 * 
 */
public class HomeLogic {

	private HomeFragment mFragment;
	private MyApplication mApp;

	private FollowFragment mFollow;
	private AnchorFragment mConsul;
	private ReserveFragment mReservation;

	public HomeLogic(HomeFragment mFragment) {
		this.mFragment = mFragment;
		// Requires the home fragment to be attached, since the application object is read through
		// its activity.
		this.mApp = (MyApplication) mFragment.getActivity().getApplication();
		mFollow = new FollowFragment();
		mConsul = new AnchorFragment();
		mReservation = new ReserveFragment();
	}

	protected FollowFragment getFollow() {
		return mFollow;
	}

	protected AnchorFragment getConsul() {
		return mConsul;
	}

	protected ReserveFragment getReservation() {
		return mReservation;
	}

	protected void onRevBroadcast(int type, String json) {
		// Types 120 to 123 reach only the anchor page, and 125 only the follow page. The 157 group
		// goes to both reservation and anchor, 160 and 162 go to reservation only, and any other
		// type is dropped.
		switch (type) {
		case 120:
			mConsul.onRevBroadcast(type, json);
			break;
		case 121:
			mConsul.onRevBroadcast(type, json);
			break;
		case 122:
			mConsul.onRevBroadcast(type, json);
			break;
		case 123:
			mConsul.onRevBroadcast(type, json);
			break;
		case 125:
			mFollow.onRevBroadcast(type, json);
			break;
		case 157:
		case 159:
		case 161:
		case 168:
		case 182:
			mReservation.onRevBroadcast(type, json);
			mConsul.onRevBroadcast(type, json);
			break;
		case 160:
		case 162:
			mReservation.onRevBroadcast(type, json);
			break;
		default:
			break;
		}
	}

	protected void onSetData() {
		int visibility = View.GONE;
		if (mApp.getUserInfo().getReserve_unread_num() > 0) {
			visibility = View.VISIBLE;
		}
		mFragment.onSetNewVisibility(visibility);
		mFollow.onSetData();
		mReservation.onSetData();
	}

	protected void onReservationSetData() {
		mReservation.onSetData();
	}

	protected void onFollowSetData() {
		mFollow.onSetData();
	}

}
