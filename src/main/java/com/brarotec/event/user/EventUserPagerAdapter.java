/*
 * Gives the ViewPager exactly two pages, both fragment instances held by EventUserLogic.
 */
package com.brarotec.event.user;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class EventUserPagerAdapter extends FragmentPagerAdapter {

	private EventUserLogic mLogic;

	public EventUserPagerAdapter(FragmentManager fm, EventUserLogic mLogic) {
		super(fm);
		this.mLogic = mLogic;
	}

	/**
	 * Position 0 gives the under fragment; any other position gives the completed fragment.
	 */
	@Override
	public Fragment getItem(int position) {
		Fragment mFragment;
		switch (position) {
		case 0:
			mFragment = mLogic.getUnderEventFragment();
			break;
		default:
			mFragment = mLogic.getCompleteEventFragment();
			break;
		}
		return mFragment;
	}

	@Override
	public int getCount() {
		return 2;
	}

}
