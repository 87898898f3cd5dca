/*
 * Shows two swipeable ranking pages with a cursor image under two tab labels; the cursor slides to
 * whichever half of the screen matches the selected page. onCreateView inflates the layout, and
 * init then gives one listener object both the pager's page changes and the two labels' clicks. It
 * also attaches an adapter that serves the child fragments held by a GoddessLogic. Ranking-list
 * replies from outside come in through onRevGetRankingUserList and reach the logic only after the
 * view has been built.
 */
package com.brarotec.ranking.goddess;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brarotec.R;

public class GoddessFragment extends Fragment {
	private GoddessLogic mLogic;
	private View mView;
	/**
	 * index_0 and index_1 are the cursor's two x offsets in pixels, and index_w is its width.
	 */
	private int index_0;
	private int index_1;
	private int index_w;
	private int current_index;

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_regal, container, false);
		this.init();
		return mView;
	}

	private void init() {
		cursor = (ImageView) mView.findViewById(R.id.cursor);
		mViewPager = (ViewPager) mView.findViewById(R.id.view_pager);
		this.initView();
		GoddessListener listener = new GoddessListener();
		mViewPager.setOnPageChangeListener(listener);
		mView.findViewById(R.id.month_text).setOnClickListener(listener);
		mView.findViewById(R.id.week_text).setOnClickListener(listener);
		// The logic is kept if the view is rebuilt, so the new adapter hands the pager the same
		// child fragment instances.
		if (mLogic == null) {
			mLogic = new GoddessLogic(this);
		}
		GoddessPagerAdapter mAdapter = new GoddessPagerAdapter(this.getChildFragmentManager(), mLogic);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(0, false);
	}

	private void initView() {
		int widthPixels = this.getResources().getDisplayMetrics().widthPixels;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cursor.getLayoutParams();
		// The cursor spans half the screen. For example, a 1080 px wide display gives index_w =
		// 540, so the cursor sits at x = 0 for page 0 and at x = 540 for page 1.
		index_w = widthPixels / 2;
		index_0 = 0;
		index_1 = index_w;
		params.width = index_w;
		cursor.setLayoutParams(params);
		// This must agree with setCurrentItem(0) in init, because onPageSelected uses it as the
		// cursor's starting half.
		current_index = 0;
	}

	public void onRevGetRankingUserList(int ranking_type) {
		// A null mView means init has not run, so mLogic may not exist yet either.
		if (mView != null) {
			mLogic.onRevGetRankingUserList(ranking_type);
		}
	}

	class GoddessListener implements View.OnClickListener, ViewPager.OnPageChangeListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.week_text:
				// Passing false jumps without a smooth scroll, but the pager still reports the
				// change through onPageSelected, which moves the cursor.
				mViewPager.setCurrentItem(0, false);
				break;
			case R.id.month_text:
				mViewPager.setCurrentItem(1, false);
				break;
			default:
				break;
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Selecting the page that is already current does nothing; otherwise the cursor
			// animates from its current offset to the other one.
			if (current_index != position) {
				Animation animation = null;
				switch (position) {
				case 0:
					if (current_index == 1) {
						animation = new TranslateAnimation(index_1, index_0, 0, 0);
					}
					break;
				case 1:
					if (current_index == 0) {
						animation = new TranslateAnimation(index_0, index_1, 0, 0);
					}
					break;
				}
				// Updated before the animation starts, so the next selection is compared against
				// the new page.
				current_index = position;
				// A TranslateAnimation does not move the view's layout position, so fill-after is
				// what keeps the cursor drawn at its end offset.
				animation.setFillAfter(true);
				animation.setDuration(300);
				cursor.startAnimation(animation);
			}
		}

	}

	private ViewPager mViewPager;
	private ImageView cursor;
}
