/*
 * Supplies the pager's two pages from the fragments held by a GoddessLogic: position 1 gives the
 * month fragment, while position 0 and any other position give the week fragment. getItem returns
 * those stored instances rather than creating new ones.
 */
package com.brarotec.ranking.goddess;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class GoddessPagerAdapter extends FragmentPagerAdapter {
	private GoddessLogic mLogic;

	public GoddessPagerAdapter(FragmentManager fm, GoddessLogic mLogic) {
		super(fm);
		this.mLogic = mLogic;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment mFragment = null;
		switch (position) {
		case 0:
			mFragment = mLogic.getWeekGoddess();
			break;
		case 1:
			mFragment = mLogic.getMonthGoddess();
			break;
		default:
			mFragment = mLogic.getWeekGoddess();
			break;
		}

		return mFragment;
	}

	@Override
	public int getCount() {
		// The fixed count of two matches the two cases in getItem and the two tab labels that
		// GoddessFragment maps to pages 0 and 1.
		return 2;
	}
}
