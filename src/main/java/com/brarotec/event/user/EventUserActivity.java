/*
 * Hosts a two-page ViewPager of user event lists, with two tab texts and a sliding cursor above
 * it. Setup builds an EventUserLogic, which owns the page fragments and the shared EventUserData.
 * It hands those fragments to the pager and then registers the logic's broadcast receiver, which
 * onDestroy unregisters. Tab clicks switch pages, and each page change recolours the tab texts and
 * animates the cursor between offsets measured at first draw. Activity results and the fragments'
 * data lookups pass through the logic.
 */
package com.brarotec.event.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarotec.MySwipeBackActivity;
import com.brarotec.R;

public class EventUserActivity extends MySwipeBackActivity {

	/**
	 * Created in init; every lifecycle forward below assumes init has already run.
	 */
	private EventUserLogic mLogic;

	private RelativeLayout title_state_layout;
	private TextView under_text;
	private TextView complete_text;
	private ImageView cursor;
	private ViewPager mViewPager;
	/**
	 * index_w is half the title bar width, and index_0 and index_1 are the cursor x offsets for
	 * pages 0 and 1. current_index is the selected page, which onPageSelected reads to pick the
	 * animation start.
	 */
	private int index_w, index_0, index_1, current_index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_user);
		init();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy, pairing the registration made at the end of init.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {
		title_state_layout = (RelativeLayout) findViewById(R.id.title_state_layout);
		under_text = (TextView) findViewById(R.id.under_text);
		complete_text = (TextView) findViewById(R.id.complete_text);
		cursor = (ImageView) findViewById(R.id.cursor);
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		// Must run before setCurrentItem below, since it is what sets current_index to 0.
		initView();
		EventUserListener listener = new EventUserListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		under_text.setOnClickListener(listener);
		complete_text.setOnClickListener(listener);
		mViewPager.setOnPageChangeListener(listener);
		findViewById(R.id.demand_text).setOnClickListener(listener);
		// The logic must exist before the adapter, which asks it for the fragment instances.
		mLogic = new EventUserLogic(this);
		EventUserPagerAdapter mAdapter = new EventUserPagerAdapter(
				getSupportFragmentManager(), mLogic);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(current_index, false);
		mLogic.onRegisterReceiver();
	}

	class EventUserListener implements View.OnClickListener, ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Reselecting the current page does nothing. Example: moving from page 0 to 1 greys
			// the first tab, reds the second and slides the cursor from index_0 (0) to index_1
			// (half the bar width).
			if (current_index != position) {
				float fromXDelta = 0, toXDelta = 0;
				switch (current_index) {
				case 0:
					under_text.setTextColor(getResources().getColor(
							R.color.text_b2b2b2));
					fromXDelta = index_0;
					break;
				case 1:
					complete_text.setTextColor(getResources().getColor(
							R.color.text_b2b2b2));
					fromXDelta = index_1;
					break;
				default:
					break;
				}
				switch (position) {
				case 0:
					under_text.setTextColor(getResources().getColor(
							R.color.text_fd6363));
					toXDelta = index_0;
					break;
				case 1:
					complete_text.setTextColor(getResources().getColor(
							R.color.text_fd6363));
					toXDelta = index_1;
					break;
				default:
					break;
				}
				// Updated before the animation starts, so the next change animates from this page.
				current_index = position;
				Animation animation = new TranslateAnimation(fromXDelta,
						toXDelta, 0, 0);
				// Keeps the cursor at its end offset after the animation. Its layout margin is set
				// only once, so both offsets are measured from the page 0 position.
				animation.setFillAfter(true);
				animation.setDuration(300);
				cursor.startAnimation(animation);
			}
		}

		@Override
		public void onClick(View v) {
			// Tab clicks only change the page; the recolouring and cursor movement happen in
			// onPageSelected.
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.demand_text:
				mLogic.onGotCreateEvent();
				break;
			case R.id.under_text:
				mViewPager.setCurrentItem(0);
				break;
			case R.id.complete_text:
				mViewPager.setCurrentItem(1);
				break;
			default:
				break;
			}
		}

	}

	private void initView() {
		ViewTreeObserver vto = title_state_layout.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				int width = title_state_layout.getMeasuredWidth();
				// Measured only once. While the bar still has no width, index_w stays 0 and the
				// next pre-draw retries. Example: a 720 px bar and a 100 px cursor give index_w
				// 360 and leftMargin (360-100)/2 = 130, centring the cursor under the first half,
				// and index_1 = 360 moves it under the second.
				if (index_w == 0) {
					int w = cursor.getMeasuredWidth();
					index_w = width / 2;
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cursor
							.getLayoutParams();
					params.leftMargin = (index_w - w) / 2;
					cursor.setLayoutParams(params);
					index_0 = 0;
					index_1 = index_w;
				}
				return true;
			}

		});
		current_index = 0;
	}

	/**
	 * Lets UnderEventLogic reach the data shared through EventUserLogic; valid only after init.
	 */
	protected EventUserData getEventUserData() {
		return mLogic.getEventUserData();
	}

}
