package com.brarotec.shortvideo.info;

import android.view.View;

import com.brarotec.gift.GiftPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages made of ready-made views, with optional page titles (null for none).
 */
public class MyPagerAdapter extends GiftPagerAdapter {

	private List<String> mTitles;

	public MyPagerAdapter(ArrayList<View> mViews, List<String> mTitles) {
		super(mViews);
		this.mTitles = mTitles;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTitles == null ? null : mTitles.get(position);
	}
}
