/*
 * Main screen hosting three tab fragments switched by bottom icons. A MainFragmentLogic created in
 * init chooses the fragment and reacts to broadcasts, and it asks this activity to show or hide
 * fragments, the unread marker and the update prompt. Init runs the logic's login step, then
 * receiver registration, then the home tab. Accepting the update prompt starts a download through
 * UpdateVerion, whose result is passed back to the logic, and Back moves the task to the
 * background instead of finishing.
 */
package com.brarotec.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brarotec.MySwipeBackActivity;
import com.brarotec.R;
import com.brarotec.update.UpdateVerion;
import com.swipeback.SwipeBackLayout;

import org.brarotec.dialog.UpDatePromptDialog;

public class MainFragmentActivity extends MySwipeBackActivity {
	private ImageView short_video_image, home_image, personal_image,
			new_falg_image;
	private FrameLayout full_video_layout;
	private View gift_animation;
	private MainFragmentLogic mLogic;
	private UpDatePromptDialog mUpDatePromptDialog;
	private UpdateVerion mUpdateVerion;
	private SwipeBackLayout mSwipeBackLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mSwipeBackLayout=getSwipeBackLayout();
		// Swipe-back is turned off here even though the edge settings around it are applied.
		mSwipeBackLayout.setEdgeTrackingEnabled(1);
		setSwipeBackEnable(false);
		mSwipeBackLayout.setEdgeSize(480);
		init();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back sends the whole task to the background instead of reaching super.onKeyDown, so
			// the activity is not finished.
			this.moveTaskToBack(true);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the new-message marker each time the screen returns to the foreground.
		mLogic.onResume();
	}

	@Override
	protected void onDestroy() {
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {
		full_video_layout = (FrameLayout) findViewById(R.id.full_video_layout);
		gift_animation = findViewById(R.id.gift_animation);
		short_video_image = (ImageView) findViewById(R.id.short_video_image);
		home_image = (ImageView) findViewById(R.id.home_image);
		personal_image = (ImageView) findViewById(R.id.personal_image);
		new_falg_image = (ImageView) findViewById(R.id.new_falg_image);

		MainFragmentListener listener = new MainFragmentListener();

		short_video_image.setOnClickListener(listener);
		home_image.setOnClickListener(listener);
		personal_image.setOnClickListener(listener);
		mUpDatePromptDialog = new UpDatePromptDialog(this, listener);

		mUpdateVerion = new UpdateVerion(this);
		mUpdateVerion.setListener(listener);
		mLogic = new MainFragmentLogic(this);
		mLogic.onSetLogin();
		mLogic.onRegisterReceiver();
		// fragment_type starts at 0, so this first call always shows the home fragment with
		// nothing to hide.
		mLogic.onSetFragment(MainFragmentLogic.type_home);
	}

	public FrameLayout getFull_video_layout() {
		return full_video_layout;
	}

	public View getGift_animation() {
		return gift_animation;
	}

	protected void onSetNewVisibility(int visiblity) {
		new_falg_image.setVisibility(visiblity);
	}

	/**
	 * Adds the fragment on first use and otherwise calls its onResume directly, since showing a
	 * hidden fragment does not resume it. It then hides the previous fragment, if there is one,
	 * and shows the new one in the same transaction.
	 */
	protected void onShowFragment(Fragment mShowFragment, Fragment mHideFragment) {
		FragmentTransaction mFragementTransaction = getSupportFragmentManager()
				.beginTransaction();
		if (!mShowFragment.isAdded()) {
			mFragementTransaction.add(R.id.main_activity_layout, mShowFragment);
		} else {
			mShowFragment.onResume();
		}
		mFragementTransaction.addToBackStack(null);
		if (mHideFragment != null) {
			mFragementTransaction.hide(mHideFragment);
		}
		mFragementTransaction.show(mShowFragment);
		// commitAllowingStateLoss lets the switch go through even after the activity state has
		// been saved, at the cost of that change not being restored.
		mFragementTransaction.commitAllowingStateLoss();
	}

	/**
	 * Resets all three icons to their default images before the caller highlights the tapped one.
	 */
	private void onShowIcon() {
		short_video_image.setImageResource(R.drawable.short_video_icon_default);
		home_image.setImageResource(R.drawable.home_icon_default);
		personal_image.setImageResource(R.drawable.personal_icon_default);
	}

	protected void onShowDialog(String tag, String notice) {
		mUpDatePromptDialog.showDialog(tag, notice);
	}

	class MainFragmentListener implements View.OnClickListener,
			UpDatePromptDialog.OnUpDatePromptListener,
			UpdateVerion.UpdateListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.short_video_image:
				onShowIcon();
				short_video_image
						.setImageResource(R.drawable.short_video_icon_press);
				mLogic.onSetFragment(MainFragmentLogic.type_short_video);
				break;
			case R.id.personal_image:
				onShowIcon();
				personal_image.setImageResource(R.drawable.personal_icon_press);
				mLogic.onSetFragment(MainFragmentLogic.type_personal);
				break;
			case R.id.home_image:
				onShowIcon();
				home_image.setImageResource(R.drawable.home_icon_press);
				mLogic.onSetFragment(MainFragmentLogic.type_home);
				break;
			}
		}

		@Override
		public void onUpDate(String tag) {
			mUpDatePromptDialog.cancelDialog();
			mUpdateVerion.onUpdate(tag);
		}

		@Override
		public void onUpdateResult(String result) {
			// result is a file path on success or empty on failure, as
			// MainFragmentLogic.onUpdateResult interprets it.
			mLogic.onUpdateResult(result);

		}

		@Override
		public void onProgressUpdate(int values) {

		}
	}
}
