/*
 * Supplies a fixed set of two pages from the fragments held by RegalLogic. Index 0 gives the week
 * page, 1 the month page, and any other index falls back to the week page. Every call returns the
 * same instances rather than new ones.
 */
package com.brarotec.ranking.regal;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class RegalPagerAdapter extends FragmentPagerAdapter {

	private RegalLogic mLogic;

	public RegalPagerAdapter(FragmentManager mFragmentManager, RegalLogic mLogic) {
		super(mFragmentManager);
		this.mLogic = mLogic;
	}

	@Override
	public Fragment getItem(int index) {

		Fragment mFragment ;
		switch (index) {
		case 0:
			mFragment = mLogic.getWeekRegal();
			break;
		case 1:
			mFragment = mLogic.getMonthRegal();
			break;
		default:
			mFragment = mLogic.getWeekRegal();
			break;
		}

		return mFragment;
	}

	@Override
	public int getCount() {
		return 2;
	}
}
