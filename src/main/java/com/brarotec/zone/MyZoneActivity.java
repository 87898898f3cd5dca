/*
 * Shows the current user's zone list, with an album header row followed by entry rows, and hands
 * all data work to MyZoneLogic. The activity builds the list, adapter, menu and logic in init, and
 * MyZoneLogic calls back through the protected onNotify, onRefreshComplete and onSetFooterLock
 * methods to refresh the list. The create button opens a four-choice menu whose picks become
 * capture or upload calls on the logic. Every activity result is forwarded to the logic, and the
 * logic's broadcast receiver is released in onDestroy.
 */
package com.brarotec.zone;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import com.brarotec.MySwipeBackActivity;
import com.brarotec.R;
import com.brarotec.view.CustomListView;

import org.brarotec.dialog.OnMenuItemClickListener;
import org.brarotec.dialog.ZoneMenu;

public class MyZoneActivity extends MySwipeBackActivity {

	private CustomListView data_list;
	private MyZoneAdapter mAdapter;
	private MyZoneLogic mLogic;
	private ZoneMenu mZoneMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_zone);
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every result whatever its codes; the logic decides which request or result code
		// it handles.
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Releases the receiver that onInitData registered, so init must have run before the
		// activity is destroyed.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {
		data_list = (CustomListView) findViewById(R.id.data_list);
		// A ColorDrawable of 0 is fully transparent, so tapped rows show no highlight.
		data_list.setSelector(new ColorDrawable(0));
		// Paging starts on; MyZoneLogic switches it off only when a list response reports 1 in
		// its second result.
		data_list.setHeaderLock(false);
		data_list.setFooterLock(true);
		MyZoneListener listener = new MyZoneListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.create_image).setOnClickListener(listener);
		data_list.setOnFootListener(listener);
		mZoneMenu = new ZoneMenu(this, listener, findViewById(R.id.bg_image));
		// The logic must exist before the adapter, because the adapter reads its zone list and
		// album data from the start.
		mLogic = new MyZoneLogic(this);
		mAdapter = new MyZoneAdapter(this, mLogic);
		data_list.setAdapter(mAdapter);
		// Runs last, so the receiver registration and the first page request happen only once the
		// adapter is attached.
		mLogic.onInitData();
	}

	protected void onNotifyPhotoSetChanged(boolean isSetCurrent) {
		mAdapter.onNotifyPhotoSetChanged(isSetCurrent);
	}

	protected void onNotifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
	}

	protected void onRefreshComplete() {
		data_list.onRefreshComplete();
	}

	protected void onSetFooterLock(boolean isFooterLock) {
		data_list.setFooterLock(isFooterLock);
	}

	/**
	 * One object serves as the click handler for both buttons, as the list's footer paging
	 * callback, and as the menu's item callback.
	 */
	class MyZoneListener implements View.OnClickListener, CustomListView.OnFootListener, OnMenuItemClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:// 返回
				finish();
				break;
			case R.id.create_image:// 创建日记
				mZoneMenu.showMenu("");
				break;
			default:
				break;
			}
		}

		@Override
		public boolean onFootComplete() {
			return false;
		}

		@Override
		public void onFootLoading() {
			mLogic.onFootLoading();
		}

		@Override
		public void onMenuItemClick(String tag, int index) {
			// Only menu positions 0 to 3 trigger an action; any other index is ignored.
			switch (index) {
			case 0:// 拍摄视频
				mLogic.onShootVideo();
				break;
			case 1:// 上传视频
				mLogic.onUploadVideo();
				break;
			case 2:// 相机拍照
				mLogic.onGotTake();
				break;
			case 3:// 选择本地图片
				mLogic.onGotPhoto();
				break;

			default:
				break;
			}
		}

	}

}
