/*
 * Hosts two ranking pages in a ViewPager, week at index 0 and month at index 1, with a cursor
 * under the tabs. Tapping a tab's text switches the page without a scroll animation. Each page
 * change slides the cursor between the left and right halves of the screen. Ranking responses
 * reach the child pages through onRevGetRankingUserList and RegalLogic, which owns both child
 * fragments.
 */
package com.brarotec.ranking.regal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brarotec.R;

public class RegalFragment extends Fragment {
	
	/**
	 * 当前页下标，0表示week，1表示month
	 */
	private int current_index;
	/**
	 * Cursor x positions for page 0 and page 1, and the cursor width, all in pixels.
	 */
	private int index_0, index_1, index_w;

	private View mView;

	private ImageView cursor;

	private RegalLogic mLogic;
	private ViewPager mViewPager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_regal, container, false);
		init();
		return mView;
	}

	private void init() {

		cursor  = (ImageView) mView.findViewById(R.id.cursor);
		mViewPager = (ViewPager) mView.findViewById(R.id.view_pager);

		initView();

		RegalListener mRegalListener = new RegalListener();
		mViewPager.setOnPageChangeListener(mRegalListener);
		mView.findViewById(R.id.month_text).setOnClickListener(mRegalListener);
		mView.findViewById(R.id.week_text).setOnClickListener(mRegalListener);

		// The logic is kept when the view is recreated, so the same child fragment instances are
		// reused.
		if (mLogic == null) {
			mLogic = new RegalLogic(this);
		}
		RegalPagerAdapter mAdapter = new RegalPagerAdapter(
				getChildFragmentManager(), mLogic);
		mViewPager.setAdapter(mAdapter);

		mViewPager.setCurrentItem(0, false);
	}

	private void initView() {
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cursor.getLayoutParams();

		// The cursor spans half the screen and moves by that half. On a 1080-pixel screen it is
		// 540 wide and sits at 0 for week and at 540 for month.
		index_w = screenWidth / 2;
		index_0 = 0;
		index_1 = screenWidth / 2;

		params.width = index_w;
		cursor.setLayoutParams(params);
		current_index = 0;
	}

	public void onRevGetRankingUserList(int ranking_type) {
		// 视图尚未创建时不处理
		if (mView != null) {
			mLogic.onRevGetRankingUserList(ranking_type);
		}
	}

	class RegalListener implements View.OnClickListener, ViewPager.OnPageChangeListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.week_text:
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
		public void onPageScrollStateChanged(int index) {
		}

		@Override
		public void onPageScrolled(int index, float jump, int location) {
		}

		@Override
		public void onPageSelected(int index) {
			// Only a real page change moves the cursor. The animation runs from the old tab's x to
			// the new one's over 300 ms. Fill-after keeps the cursor at its end point, since the
			// layout position itself never changes.
			if (current_index != index) {
				TranslateAnimation animation = null;
				switch (index) {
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

				default:
					break;
				}

				current_index = index;

				animation.setFillAfter(true);
				animation.setDuration(300);
				cursor.startAnimation(animation);
			}
		}
	}
}
