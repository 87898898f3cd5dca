/*
 * Adapts the support pager's page-change callbacks to a listener that is also told which page was
 * selected before the new one.
 */
package com.brarotec.pic;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pager of the big-picture screens: the support ViewPager, whose page listener is told the newly
 * selected page together with the one selected before it.
 */
public class ViewPager extends android.support.v4.view.ViewPager {

	public interface OnPageChangeListener {
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		public void onPageSelected(int position, int prePosition);

		public void onPageScrollStateChanged(int state);
	}

	public ViewPager(Context context) {
		super(context);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPageChangeListener(final OnPageChangeListener listener) {
		// Each call installs a fresh wrapper, which starts its own record of the previous page.
		super.setOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {
			// Captured when the listener is set, so the first onPageSelected reports the page
			// current at that moment as the previous one.
			private int prePosition = getCurrentItem();

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}

			@Override
			public void onPageSelected(int position) {
				listener.onPageSelected(position, prePosition);
				// Updated only after the call, so the listener still sees the old value: moving
				// from page 2 to 3 reports (3, 2), and a next move to 4 reports (4, 3).
				prePosition = position;
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				listener.onPageScrollStateChanged(state);
			}
		});
	}
}
