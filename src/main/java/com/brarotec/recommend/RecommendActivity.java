/*
 * Shows a full-screen list of recommended anchors for one category, loading more pages when the
 * user pulls up at the footer. The activity owns the views and passes user actions to
 * RecommendLogic. The logic calls back through the protected on* methods to set the title, end a
 * load, stop further paging and refresh the adapter. The logic must be built before the adapter,
 * which reads its data. Its broadcast receiver is registered at the end of init and unregistered
 * in onDestroy.
 */
package com.brarotec.recommend;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brarotec.MySwipeBackActivity;
import com.brarotec.R;
import com.brarotec.view.CustomListView;

/**
 * 主播全部推荐Activity<br/>
 */
public class RecommendActivity extends MySwipeBackActivity {

	private TextView title_text;
	private CustomListView data_list;

	private RecommendLogic mLogic;
	private RecommendAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend);
		init();
	}

	@Override
	protected void onDestroy() {
		// Unregister before super.onDestroy so replies stop being delivered to an activity that is
		// going away.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {
		title_text = (TextView) findViewById(R.id.title_text);
		data_list = (CustomListView) findViewById(R.id.data_list);

		data_list.setSelector(new ColorDrawable(0)); // 去除点击背景

		data_list.setHeaderLock(false); // 下拉刷新关闭
		data_list.setFooterLock(true); // 上拉加载开启

		RecommendListener listener = new RecommendListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		data_list.setOnFootListener(listener);
		data_list.setOnItemClickListener(listener);

		// RecommendLogic's constructor calls onShowTitle, so title_text must already be bound at
		// this point.
		mLogic = new RecommendLogic(this);
		mAdapter = new RecommendAdapter(this, mLogic);
		data_list.setAdapter(mAdapter);

		mLogic.onRegisterReceiver();
	}

	protected void onShowTitle(String title) {
		title_text.setText(title);
	}

	/**
	 * Called when the server reports the last page; turning the footer off stops pull-up loading
	 * for the rest of this screen.
	 */
	protected void onSetFooterLock() {
		data_list.setFooterLock(false);
	}

	protected void onRefreshComplete() {
		data_list.onRefreshComplete();
	}

	protected void onNotifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
	}

	class RecommendListener implements View.OnClickListener, CustomListView.OnFootListener,
			AdapterView.OnItemClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image: // 返回
				finish();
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
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// Tapping the first anchor gives arg2 = 1 and index 0; a tap on the header gives -1,
			// which the range check in onItemClick ignores.
			mLogic.onItemClick(arg2 - 1); // 减去列表头
		}

	}

}
