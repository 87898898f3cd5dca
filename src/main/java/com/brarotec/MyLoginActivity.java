package com.brarotec;

import android.app.Activity;
import android.os.Bundle;

import com.swipeback.SwipeBackLayout;

import org.brarotec.data.MyApplication;

/**
 * Base of the login and register screens: a drag from the left edge closes the screen, and every
 * screen is kept on the application's exit stack from onCreate to onDestroy.
 */
public abstract class MyLoginActivity extends Activity {

	private SwipeBackLayout mSwipeBackLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((MyApplication) getApplication()).getExitOrAnnul().push(this);
		mSwipeBackLayout = new SwipeBackLayout(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The content exists only after the subclass called setContentView in onCreate.
		mSwipeBackLayout.attachToActivity(this);
	}

	@Override
	protected void onDestroy() {
		((MyApplication) getApplication()).getExitOrAnnul().pop(this);
		super.onDestroy();
	}

	public SwipeBackLayout getSwipeBackLayout() {
		return mSwipeBackLayout;
	}

	public void setSwipeBackEnable(boolean enable) {
		mSwipeBackLayout.setEnableGesture(enable);
	}
}
