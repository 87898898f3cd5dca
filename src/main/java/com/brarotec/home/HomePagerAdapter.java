/*
 * Supplies the pager with the three fragments held by HomeLogic, so the pager and the logic share
 * the same instances.
 */
package com.brarotec.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 主页适配器
 */
public class HomePagerAdapter extends FragmentPagerAdapter {

	private HomeLogic mLogic;

	public HomePagerAdapter(FragmentManager fm, HomeLogic mLogic) {
		super(fm);
		this.mLogic = mLogic;
	}

	@Override
	public Fragment getItem(int index) {
		Fragment mFragment = null;
		switch (index) {
		case 0:
			mFragment = mLogic.getFollow();
			break;
		case 1:
			mFragment = mLogic.getConsul();
			break;
		case 2:
			mFragment = mLogic.getReservation();
			break;
		default:
			// Indices outside 0 to 2 fall back to the follow page.
			mFragment = mLogic.getFollow();
			break;
		}
		return mFragment;
	}

	@Override
	public int getCount() {
		return 3;
	}

}
