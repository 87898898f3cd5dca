/*
 * Shows a two-column list of users for a given user id, with pull-to-refresh and a back button.
 * init wires the list view and creates FansLogic and FansAdapter, which share that logic. It then
 * registers the broadcast receiver and starts a head refresh. Replies arrive by broadcast, and
 * FansLogic calls back onNotifyDataSetChanged, onRefreshComplete and onSetFooterLock to update the
 * screen. The receiver is unregistered in onDestroy.
 */
package com.brarotec.fans;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brarotec.MySwipeBackActivity;
import com.brarotec.R;
import com.brarotec.view.CustomListView;

public class FansActivity extends MySwipeBackActivity {

	private FansLogic mLogic;
	private FansAdapter mAdapter;

	private TextView title_text;
	private TextView data_not_text;
	private CustomListView data_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fans);
		init();
	}

	@Override
	protected void onDestroy() {
		// mLogic is created in init, so this relies on init having run; unregistering before
		// super.onDestroy keeps the receiver from outliving the activity.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	/**
	 * 初始化
	 */
	private void init() {
		title_text = (TextView) findViewById(R.id.title_text);
		data_not_text = (TextView) findViewById(R.id.data_not_text);
		data_list = (CustomListView) findViewById(R.id.data_list);

		// 设置数据列表
		data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// 设置底部不锁定
		onSetFooterLock(false);
		// One listener object serves pull-to-refresh, footer and back-button events.
		FollowListener listener = new FollowListener();
		data_list.setOnRefreshListner(listener);
		data_list.setOnFootListener(listener);
		// 返回
		findViewById(R.id.back_image).setOnClickListener(listener);

		// 设置主播adapter
		mLogic = new FansLogic(this);
		mAdapter = new FansAdapter(this, mLogic);
		data_list.setAdapter(mAdapter);
		// Replies to the list request only arrive by broadcast, so the receiver is put in place
		// before the refresh below.
		mLogic.onRegisterReceiver();
		data_list.onRefreshHeadView(true);
	}

	protected void onShowTitle(String title) {
		title_text.setText(title);
	}

	protected void onNotifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
		// getCount counts rows of two users, so the empty text shows only when there are no users
		// at all.
		if (mAdapter.getCount() > 0) {
			data_not_text.setVisibility(View.GONE);
		} else {
			data_not_text.setVisibility(View.VISIBLE);
		}
	}

	protected void onRefreshComplete() {
		data_list.onRefreshComplete();
	}

	protected void onSetFooterLock(boolean isFooterLock) {
		data_list.setFooterLock(isFooterLock);
	}

	class FollowListener implements View.OnClickListener, CustomListView.OnRefreshListner,
			CustomListView.OnFootListener {

		@Override
		public void onHeadLoading() {
			// A pull-down resends the whole list request for the target user.
			mLogic.onHeadLoading();
		}

		@Override
		public void onFootLoading() {

		}

		@Override
		public boolean onFootComplete() {
			return false;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			}
		}
	}

}
