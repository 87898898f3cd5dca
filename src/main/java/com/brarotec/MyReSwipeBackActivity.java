package com.brarotec;

/**
 * Base of the recording and preview screens: the swipe-back screen of the app, where back leaves
 * through onPendingFinish.
 */
public abstract class MyReSwipeBackActivity extends MySwipeBackActivity {

	/**
	 * 关闭页面，页面向右滑出
	 */
	protected void onPendingFinish() {
		finish();
		overridePendingTransition(0, android.R.anim.slide_out_right);
	}
}
