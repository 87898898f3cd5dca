/*
 * Hosts a three-page ViewPager under a tab strip (follow, consul, reservation) with a sliding
 * cursor image beneath it. HomeLogic owns the three page fragments, and HomePagerAdapter hands
 * them to the pager. HomeListener keeps the tab text colours, the cursor animation and
 * current_index in step with the selected page, and asks the logic to load data when page 0 or 2
 * is chosen. The cursor offsets are measured on the first pre-draw pass, and the pager opens on
 * the middle page.
 */
package com.brarotec.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarotec.R;
import com.brarotec.anchor.search.AnchorSearchActivity;
import com.brarotec.ranking.RankingActivity;

/**
 * 主页面
 * 
 */
public class HomeFragment extends Fragment {

	private View mView;

	private HomeLogic mLogic;

	private RelativeLayout title_state_layout;

	private ImageView cursor;
	private TextView follow_text, consul_text, reservation_text;
	private ImageView reservation_falg_image;

	private ViewPager mViewPager;

	/**
	 * Selected page index, set to 1 by initView before the pager gets its adapter, so the pager
	 * opens on the middle tab.
	 */
	private int current_index;

	/**
	 * index_w is a third of the tab strip width and stays 0 until measured; index_0 to index_2 are
	 * cursor translations relative to the middle tab.
	 */
	private int index_w, index_0, index_1, index_2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_home, container, false);
		init();
		return mView;
	}

	public void onSetData() {
		if (mView != null) {
			mLogic.onSetData();
		}
	}

	private void init() {
		title_state_layout = (RelativeLayout) mView
				.findViewById(R.id.title_state_layout);
		cursor = (ImageView) mView.findViewById(R.id.cursor);
		mViewPager = (ViewPager) mView.findViewById(R.id.view_pager);

		follow_text = (TextView) mView.findViewById(R.id.follow_text);
		consul_text = (TextView) mView.findViewById(R.id.consul_text);
		reservation_text = (TextView) mView.findViewById(R.id.reservation_text);
		reservation_falg_image = (ImageView) mView
				.findViewById(R.id.reservation_falg_image);
		// Must run before setCurrentItem below, because it is what sets current_index to 1.
		initView();
		// With the adapter's three pages, this limit keeps every page's view attached while
		// swiping.
		mViewPager.setOffscreenPageLimit(5);
		HomeListener mListener = new HomeListener();
		mView.findViewById(R.id.title_layout).setOnClickListener(mListener);
		mViewPager.setOnPageChangeListener(mListener);
		mView.findViewById(R.id.search_image).setOnClickListener(mListener);
		mView.findViewById(R.id.ranking_image).setOnClickListener(mListener);
		follow_text.setOnClickListener(mListener);
		consul_text.setOnClickListener(mListener);
		mView.findViewById(R.id.reservation_layout).setOnClickListener(
				mListener);
		mLogic = new HomeLogic(this);
		FragmentPagerAdapter mAdapter = new HomePagerAdapter(
				getChildFragmentManager(), mLogic);
		mViewPager.setAdapter(mAdapter);
		// current_index is already 1 here, so if the listener reports page 1, its guard skips the
		// colour change and the animation.
		mViewPager.setCurrentItem(current_index, false);
	}

	private void initView() {
		ViewTreeObserver vto = title_state_layout.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				int W = title_state_layout.getMeasuredWidth();
				// The measurement runs only while index_w is 0, so later pre-draw passes leave the
				// margin alone. Example: a 900 px strip and a 60 px cursor give index_w 300 and
				// leftMargin 300 + (300 - 60) / 2 = 420, which centres the cursor under the middle
				// third, with offsets -300, 0 and 300.
				if (index_w == 0) {
					int w = cursor.getMeasuredWidth();
					index_w = W / 3;
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cursor
							.getLayoutParams();
					lp.leftMargin = index_w + (index_w - w) / 2;
					cursor.setLayoutParams(lp);
					index_0 = -index_w;
					index_1 = 0;
					index_2 = index_w;
				}
				return true;
			}
		});
		current_index = 1;
	}

	/**
	 * 接收通知
	 * 
	 * @param type
	 * @param json
	 */
	public void onRevBroadcast(int type, String json) {
		if (mView != null)
			mLogic.onRevBroadcast(type, json);
	}

	protected void onSetNewVisibility(int visibility) {
		reservation_falg_image.setVisibility(visibility);
	}

	class HomeListener implements ViewPager.OnPageChangeListener,
			View.OnClickListener {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int index) {
			if (current_index != index) {
				float start = 0, end = 0;
				// The previous tab turns grey and its offset becomes the animation start; the new
				// tab turns red and its offset becomes the end. Example: moving from page 1 to
				// page 2 animates the cursor from 0 to 300 px with the values above.
				switch (current_index) {
				case 0:
					follow_text.setTextColor(getResources().getColor(
							R.color.text_b2b2b2));
					start = index_0;
					break;
				case 1:
					consul_text.setTextColor(getResources().getColor(
							R.color.text_b2b2b2));
					start = index_1;
					break;
				case 2:
					reservation_text.setTextColor(getResources().getColor(
							R.color.text_b2b2b2));
					start = index_2;
					break;
				default:
					break;
				}
				switch (index) {
				case 0:
					follow_text.setTextColor(getResources().getColor(
							R.color.text_fd6363));
					end = index_0;
					mLogic.onFollowSetData();
					break;
				case 1:
					consul_text.setTextColor(getResources().getColor(
							R.color.text_fd6363));
					end = index_1;
					break;
				case 2:
					reservation_text.setTextColor(getResources().getColor(
							R.color.text_fd6363));
					end = index_2;
					mLogic.onReservationSetData();
					break;
				default:
					break;
				}
				current_index = index;

				Animation mAnimation = new TranslateAnimation(start, end, 0, 0);
				// Keeps the cursor at the end offset after the animation, since its layout margin
				// still centres it on the middle tab.
				mAnimation.setFillAfter(true);
				mAnimation.setDuration(300);
				cursor.startAnimation(mAnimation);
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.search_image:
				getActivity().startActivity(
						new Intent(getActivity(), AnchorSearchActivity.class));
				break;
			case R.id.ranking_image:// 人气排行
				getActivity().startActivity(
						new Intent(getActivity(), RankingActivity.class));
				break;
			case R.id.follow_text:
				mViewPager.setCurrentItem(0);
				break;
			case R.id.consul_text:
				mViewPager.setCurrentItem(1);
				break;
			case R.id.reservation_layout:
				mViewPager.setCurrentItem(2);
				break;
			default:
				break;
			}
		}
	}
}
