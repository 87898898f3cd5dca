/*
 * Supplies the two pages of a view pager from fragments held by the logic object: page 0 is the
 * hot-video fragment and page 1 the follow fragment.
 */
package com.brarotec.shortvideo;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class ShortVideoAdapter extends FragmentPagerAdapter {
	private ShortVideoLogic mLogic;
	
	public ShortVideoAdapter(FragmentManager fm, ShortVideoLogic mLogic) {
		super(fm);
		this.mLogic = mLogic;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment mFragment;
		switch (position) {
		case 0:
			mFragment = mLogic.getHotVideo();
			break;
			
		case 1:
			mFragment = mLogic.getFollowVideo();
			break;

		// Any other position falls back to the hot-video fragment, though getCount limits
		// positions to 0 and 1.
		default:
			mFragment = mLogic.getHotVideo();
			break;
		}
		return mFragment;
	}

	@Override
	public int getCount() {
		return 2;
	}

	
}
