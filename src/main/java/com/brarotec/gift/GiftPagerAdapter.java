/*
 * Serves a fixed list of ready-made views to a ViewPager: a page's view is added to the container
 * when the pager asks for it and removed when dropped, and the view itself serves as the page key.
 */
package com.brarotec.gift;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pages of the gift menu: one ready-made view per page.
 */
public class GiftPagerAdapter extends PagerAdapter {

	private ArrayList<View> mViews;

	public GiftPagerAdapter(ArrayList<View> mViews) {
		this.mViews = mViews;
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
		// The same view object is added each time, so it must not still have another parent, or
		// addView throws.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
