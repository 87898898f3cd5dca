/*
 * Shows the gift picker as a full-screen overlay added straight to the activity's window. The
 * picker is a ViewPager of gift grids with page dots, a count selector and an OK button. The
 * constructor builds the views, creates GiftLogic with the dot container, registers its receiver
 * and loads the data. onShowMenu then shows the overlay, and OK reports the chosen gift and count
 * through OnGiftListener. A single GiftListener handles every click and page change. The gift
 * animation helper exists only when an animation view was passed in, so its three entry points
 * check for that first.
 */
package com.brarotec.gift;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brarotec.R;

public class GiftMenu {
	private Activity mActivity;
	private GiftLogic mLogic;
	private OnGiftListener mListener;
	private GiftPagerAdapter mPagerAdapter;
	/**
	 * Window parameters for the overlay: full screen, not focusable, with a translucent pixel
	 * format.
	 */
	private LayoutParams params;

	private PopupWindow mSizeWindow;
	private View mView;
	private ViewPager grid_view_pager;
	private LinearLayout gift_page_contain_layout;
	private FrameLayout gift_num_layout;
	private TextView gift_num_text, gift_num_title_text;
	private GiftListener listener;
	/**
	 * Gift count reported on OK. It starts at 1 and changes only through the size popup.
	 */
	private int size = 1;
	/**
	 * Caller-supplied id stored by onShowMenu and passed back unchanged in onSelectGift.
	 */
	private int _id;
	private View gift_animation;
	private VideoGiftMove mVideoGiftMove;

	public GiftMenu(Activity mActivity, View gift_animation,
			OnGiftListener mListener) {
		super();
		this.mActivity = mActivity;
		this.mListener = mListener;
		this.gift_animation = gift_animation;
		init();
	}

	private void init() {
		mView = View.inflate(mActivity, R.layout.menu_gift, null);
		grid_view_pager = (ViewPager) mView.findViewById(R.id.grid_view_pager);
		gift_page_contain_layout = (LinearLayout) mView
				.findViewById(R.id.gift_page_contain_layout);
		gift_num_layout = (FrameLayout) mView
				.findViewById(R.id.gift_num_layout);
		gift_num_text = (TextView) mView.findViewById(R.id.gift_num_text);
		gift_num_title_text = (TextView) mView
				.findViewById(R.id.gift_num_title_text);
		params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, LayoutParams.TYPE_APPLICATION,
				LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		int width = mActivity.getResources().getDisplayMetrics().widthPixels;
		FrameLayout.LayoutParams mParams = (FrameLayout.LayoutParams) grid_view_pager
				.getLayoutParams();
		// The pager is 25/32 of the screen width tall. GiftAdapter makes each tile half of this so
		// that two rows fit.
		mParams.height = width * 25 / 32;
		grid_view_pager.setLayoutParams(mParams);
		listener = new GiftListener();
		grid_view_pager.setOnPageChangeListener(listener);
		mView.findViewById(R.id.ok_text).setOnClickListener(listener);
		gift_num_layout.setOnClickListener(listener);
		mView.findViewById(R.id.top_layout).setOnClickListener(listener);

		mLogic = new GiftLogic(mActivity, this, gift_page_contain_layout);
		// The pager adapter and GiftLogic share one view list, so pages rebuilt by GiftGridView
		// appear in the pager without replacing the adapter.
		mPagerAdapter = new GiftPagerAdapter(mLogic.getGiftViews());
		grid_view_pager.setAdapter(mPagerAdapter);
		if (gift_animation != null) {
			mVideoGiftMove = new VideoGiftMove(mActivity, gift_animation);
		}
		// The receiver is registered before onInitData, so a data broadcast that arrives after the
		// initial load still rebuilds the pages.
		mLogic.onRegisterReceiver();
		mLogic.onInitData();
	}

	public void setGift_content(boolean isGift_content) {
		if (gift_animation != null) {
			mVideoGiftMove.setGift_content(isGift_content);
		}
	}

	public void onReceivedGift(String user_pic, int size, String gift_url) {
		if (gift_animation != null) {
			mVideoGiftMove.onReceivedGift(user_pic, size, gift_url);
		}
	}

	public void onRevSendGift(String user_pic, int size, GiftItem item) {
		if (gift_animation != null) {
			mVideoGiftMove.onRevSendGift(user_pic, size, item);
		}
	}

	/**
	 * Setting the adapter again after notifying forces ViewPager to recreate its page views, since
	 * the page list may have been rebuilt.
	 */
	protected void onNotifyDataSetChanged() {
		mPagerAdapter.notifyDataSetChanged();
		grid_view_pager.setAdapter(mPagerAdapter);
	}

	protected void onShowNum(String num) {
		gift_num_text.setText(num);
	}

	/**
	 * Built lazily by onShowMenu, because only listener, which init has already created, is
	 * needed. Each of the seven options shares listener, which maps it to a count. A transparent
	 * background with outside touch lets a tap outside the popup dismiss it. The dismiss listener
	 * restores the count row's background.
	 */
	private void initSizeWindow() {
		View mView = View.inflate(mActivity, R.layout.menu_gift_size, null);
		mView.findViewById(R.id.gift_size_1).setOnClickListener(listener);
		mView.findViewById(R.id.gift_size_2).setOnClickListener(listener);
		mView.findViewById(R.id.gift_size_3).setOnClickListener(listener);
		mView.findViewById(R.id.gift_size_4).setOnClickListener(listener);
		mView.findViewById(R.id.gift_size_5).setOnClickListener(listener);
		mView.findViewById(R.id.gift_size_6).setOnClickListener(listener);
		mView.findViewById(R.id.gift_size_7).setOnClickListener(listener);
		mSizeWindow = new PopupWindow(mView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mSizeWindow.setOutsideTouchable(true);
		mSizeWindow.setBackgroundDrawable(new ColorDrawable(0));
		mSizeWindow.setContentView(mView);
		mSizeWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				gift_num_layout.setBackgroundColor(mActivity.getResources()
						.getColor(R.color.data_ffffff));
			}
		});
	}

	/**
	 * Shows the popup only if it exists and is not already open. It is placed at the bottom-left,
	 * raised by the count row's measured height so that it sits above that row. The row is tinted
	 * while the popup is open.
	 */
	private void onShowSizeMenu() {
		if (mSizeWindow != null && !mSizeWindow.isShowing()) {
			gift_num_title_text.measure(0, 0);
			mSizeWindow.setAnimationStyle(R.style.AnimationScalePreview);
			mSizeWindow.setFocusable(true);
			mSizeWindow.update();
			mSizeWindow.showAtLocation(mView, Gravity.BOTTOM
					| Gravity.LEFT, 0, gift_num_layout.getMeasuredHeight());
			gift_num_layout.setBackgroundColor(mActivity.getResources()
					.getColor(R.color.data_f0f0f0));
		}
	}

	/**
	 * addView throws if mView is already attached, so each onShowMenu must be matched by
	 * onDismissMenu or OK before it is called again.
	 */
	public void onShowMenu(int _id) {
		this._id = _id;
		mActivity.getWindowManager().addView(mView, params);
		if (mSizeWindow == null) {
			initSizeWindow();
		}
	}

	public void onDismissMenu() {
		mActivity.getWindowManager().removeView(mView);
	}

	public void onDestroy() {
		gift_page_contain_layout.removeAllViews();
		mLogic.onUnRegisterReceiver();
	}

	class GiftListener implements View.OnClickListener, ViewPager.OnPageChangeListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ok_text:
				// The overlay is removed before the callback runs. The listener receives the item
				// for GiftLogic's current selection, which is never null because getGiftMap
				// creates a missing entry.
				mActivity.getWindowManager().removeView(mView);
				if (mListener != null) {
					mListener.onSelectGift(_id, size, mLogic.getGiftItem());
				}
				break;
			case R.id.gift_num_layout:
				onShowSizeMenu();
				break;
			case R.id.top_layout:
				onDismissMenu();
				break;
			// Each size option sets the count, writes it into the count label and closes the
			// popup. The order of these steps makes no difference to the result.
			case R.id.gift_size_1:
				size = 1314;
				onShowNum("" + size);
				mSizeWindow.dismiss();
				break;
			case R.id.gift_size_2:
				size = 520;
				onShowNum("" + size);
				mSizeWindow.dismiss();
				break;
			case R.id.gift_size_3:
				size = 99;
				onShowNum("" + size);
				mSizeWindow.dismiss();
				break;
			case R.id.gift_size_4:
				size = 66;
				onShowNum("" + size);
				mSizeWindow.dismiss();
				break;
			case R.id.gift_size_5:
				size = 20;
				onShowNum("" + size);
				mSizeWindow.dismiss();
				break;
			case R.id.gift_size_6:
				mSizeWindow.dismiss();
				size = 10;
				onShowNum("" + size);
				break;
			case R.id.gift_size_7:
				mSizeWindow.dismiss();
				size = 1;
				onShowNum("" + size);
				break;
			default:
				break;
			}

		}

		@Override
		public void onPageScrollStateChanged(int position) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Keeps the page-indicator dots in step with the page the user swiped to.
			mLogic.onShowPageSelected(position);
		}
	}

	/**
	 * Callback through which the menu reports the caller's id, the chosen count and the selected
	 * gift when OK is pressed.
	 */
	public interface OnGiftListener {
		void onSelectGift(int _id, int size, GiftItem item);
	}
}
