package com.brarotec.shortvideo.info;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages made of ready-made views, with optional page titles (null for none).
 */
public class MyPagerAdapter extends PagerAdapter {

	private ArrayList<View> mViews;
	private List<String> mTitles;

	public MyPagerAdapter(ArrayList<View> mViews, List<String> mTitles) {
		this.mViews = mViews;
		this.mTitles = mTitles;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTitles == null ? null : mTitles.get(position);
	}
}
