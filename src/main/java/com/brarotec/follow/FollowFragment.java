/*
 * Shows a pull-to-refresh list backed by FollowLogic and FollowAdapter. init wires one
 * FollowListener to the list's head, foot and item events, and the logic calls back through the
 * protected methods to refresh the adapter, end the head refresh and lock the footer. The
 * isHeadLoading flag starts true and turns false after the first finished refresh. After that,
 * onResume and outside callers trigger reloads; onSetData and onRevBroadcast do nothing until the
 * view exists.
 */
package com.brarotec.follow;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.brarotec.R;
import com.brarotec.view.CustomListView;

/**
 * 关注
 */
public class FollowFragment extends Fragment {

	private View mView;
	private FollowLogic mLogic;
	private CustomListView data_list;
	private FollowAdapter mAdapter;

	// 加载标志
	private boolean isHeadLoading = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_consul, container, false);
		init();
		return mView;
	}

	@Override
	public void onResume() {
		// Skipped on the first resume, while init's load is still pending; after the first
		// completed refresh, each resume reloads with false.
		if (!isHeadLoading) {
			mLogic.onHeadLoading(isHeadLoading);
		}
		super.onResume();
	}

	/**
	 * 获得焦点加载数据
	 */
	public void onSetData() {
		if (mView != null)
			mLogic.onHeadLoading(false);
	}

	/**
	 * 初始化控件
	 */
	private void init() {

		data_list = (CustomListView) mView.findViewById(R.id.data_list);
		// A fully transparent colour drawable hides the pressed-row highlight.
		data_list.setSelector(new ColorDrawable(0x0000000));

		FollowListener listener = new FollowListener();
		data_list.setOnRefreshListner(listener);
		data_list.setOnFootListener(listener);
		data_list.setOnItemClickListener(listener);

		mLogic = new FollowLogic(this);

		mAdapter = new FollowAdapter(this, mLogic);
		data_list.setAdapter(mAdapter);

		mLogic.onInitData();
		data_list.onRefreshHeadView(true);
	}

	/**
	 * 数据加载完成
	 */
	protected void onNotifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 下载列表完成
	 */
	protected void onRefreshComplete() {
		data_list.onRefreshComplete();
		isHeadLoading = false;
	}

	/**
	 * 设置是否加载下， True加载中 False 完成
	 * 
	 * @param isFooterLock
	 */
	protected void onSetFooterLock(boolean isFooterLock) {
		data_list.setFooterLock(isFooterLock);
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

	class FollowListener implements CustomListView.OnRefreshListner,
			CustomListView.OnFootListener, AdapterView.OnItemClickListener {

		@Override
		public void onHeadLoading() {
			mLogic.onHeadLoading(isHeadLoading);
		}

		@Override
		public void onFootLoading() {
			mLogic.onFootLoading();
		}

		@Override
		public boolean onFootComplete() {
			return false;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The list position is reduced by one before reaching the logic, so list position 1
			// arrives as index 0.
			mLogic.onItemClick(position - 1);
		}
	}

}
