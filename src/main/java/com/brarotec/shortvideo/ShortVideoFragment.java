/*
 * Hosts the short-video screen: a two-tab title with a sliding cursor image, a view pager of two
 * child fragments, and a send button that opens a menu. onCreateView binds the views, and one
 * listener object then handles clicks, page changes and menu picks. That listener forwards work to
 * a logic object, which owns the child fragments and the data. Activity results, broadcasts and
 * pause requests are passed to the logic only once the view exists.
 */
package com.brarotec.shortvideo;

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

import org.brarotec.dialog.OnMenuItemClickListener;
import org.brarotec.dialog.VideoMenu;

public class ShortVideoFragment extends Fragment {

	private View mView;
	private ShortVideoLogic mLogic;
	// title
	private RelativeLayout title_state_layout;
	private TextView hot_video_text;
	private TextView new_video_text;
	private ImageView cursor;

	private ImageView send_image;

	private ViewPager mViewPager;

	// 视频弹窗
	private VideoMenu mVideoMenu;

	/**
	 * index_w is half the title width; index_0 and index_1 are the cursor's x offsets for tabs 0
	 * and 1, set on the first pre-draw that yields a nonzero half width.
	 */
	private int index_w;
	private int index_0;
	private int index_1;
	/**
	 * The selected tab, so onPageSelected knows where the cursor animation starts and which tab
	 * text to grey out.
	 */
	private int current_index;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_short_video, container,
				false);
		init();
		return mView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mView != null) {
			mLogic.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mLogic.onResume();
	}

	public void onVideoPause() {
		if (mView != null) {
			mLogic.onVideoPause();
		}
	}

	private void init() {
		title_state_layout = (RelativeLayout) mView
				.findViewById(R.id.title_state_layout);
		hot_video_text = (TextView) mView.findViewById(R.id.hot_video_text);
		new_video_text = (TextView) mView.findViewById(R.id.new_video_text);
		cursor = (ImageView) mView.findViewById(R.id.cursor);

		mViewPager = (ViewPager) mView.findViewById(R.id.view_pager);

		send_image = (ImageView) mView.findViewById(R.id.send_image);

		// initView sets current_index to 0, which setCurrentItem uses at the end of init.
		initView();

		// 监听器
		ShortVideoListener listener = new ShortVideoListener();

		mView.findViewById(R.id.title_layout).setOnClickListener(listener);
		mViewPager.setOnPageChangeListener(listener);

		send_image.setOnClickListener(listener);

		hot_video_text.setOnClickListener(listener);
		new_video_text.setOnClickListener(listener);

		mVideoMenu = new VideoMenu(getActivity(), listener, mView.findViewById(R.id.bg_image));

		// The logic must exist before the adapter is built, because the adapter asks it for the
		// page fragments.
		mLogic = new ShortVideoLogic(this);

		// 配置view pager
		FragmentPagerAdapter mAdapter = new ShortVideoAdapter(
				getChildFragmentManager(), mLogic);
		mViewPager.setAdapter(mAdapter);

		mViewPager.setCurrentItem(current_index, false);

	}

	private void initView() {
		ViewTreeObserver vto = title_state_layout.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				int width = title_state_layout.getMeasuredWidth();

				// The listener stays registered and runs before every draw, so this check limits
				// the layout work to the first frame where width / 2 is nonzero; narrower
				// measurements are retried on the next frame.
				if (index_w == 0) {
					int w = cursor.getMeasuredWidth();
					index_w = width / 2;

					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cursor
							.getLayoutParams();
					// Centres the cursor in the first half: with a 1080 px title and a 200 px
					// cursor, index_w is 540 and the left margin is (540 - 200) / 2 = 170.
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

	public void onRevBroadcast(int type, String json) {
		if (mView != null) {
			mLogic.onRevBroadcast(type, json);
		}
	}

	public ShortVideoData getShortVideoData() {
		return mLogic.getShortVideoData();
	}

	protected void onShowVisibility(int visibility){
		send_image.setVisibility(visibility);
	}

	class ShortVideoListener implements View.OnClickListener,
			ViewPager.OnPageChangeListener, OnMenuItemClickListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			mLogic.onPageScrollStateChanged();
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {

			// Reselecting the current page does nothing; otherwise the old tab is greyed, the new
			// tab is highlighted and its list head-loaded, then the cursor slides.
			if (current_index != position) {

				float fromXDelta = 0;
				float toXDelta = 0;

				switch (current_index) {
				case 0:
					hot_video_text.setTextColor(getResources().getColor(
							R.color.text_b2b2b2));
					fromXDelta = index_0;

					break;

				case 1:
					new_video_text.setTextColor(getResources().getColor(
							R.color.text_b2b2b2));
					fromXDelta = index_1;
					break;

				}

				switch (position) {
				case 0:
					hot_video_text.setTextColor(getResources().getColor(
							R.color.text_fd6363));
					toXDelta = index_0;
					mLogic.onHotVideoHeadLoading();
					break;

				case 1:
					new_video_text.setTextColor(getResources().getColor(
							R.color.text_fd6363));
					toXDelta = index_1;
					mLogic.onNewVideoHeadLoading();
					break;
				}

				// Updated before the animation starts so the next selection slides from this tab.
				current_index = position;

				// 开始动画
				Animation animation = new TranslateAnimation(fromXDelta,
						toXDelta, 0, 0);
				animation.setFillAfter(true);// true:图片停在动画结束位置
				// The translation is relative to the cursor's laid-out margin: moving from tab 0
				// to tab 1 with index_w 540 slides it from 0 to 540 px over 300 ms.
				animation.setDuration(300);
				cursor.startAnimation(animation);

			}

		}

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.send_image:
				mVideoMenu.showMenu("");
				break;

			case R.id.hot_video_text:
				mViewPager.setCurrentItem(0);
				break;

			case R.id.new_video_text:
				mViewPager.setCurrentItem(1);
				break;

			}

		}

		@Override
		public void onMenuItemClick(String tag, int index) {
			// Menu position 0 starts recording and 1 starts picking a local video; other positions
			// are ignored.
			switch (index) {
			// 拍摄视频
			case 0:
				mLogic.onShootVideo();
				break;
			// 上传视频
			case 1:
				mLogic.onUploadVideo();
				break;
			}

		}

	}

}
