/*
 * Shows the under event page as a pull-to-refresh list with a load-more footer. Its view setup
 * creates the UnderEventLogic and the adapter, and the list's head, foot and item events go to
 * that logic. EventUserLogic calls back into it with list replies and data changes. Those entry
 * points do nothing until the view exists, since the logic and adapter are created with it.
 */
package com.brarotec.event.user;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.brarotec.R;
import com.brarotec.view.CustomListView;

public class UnderEventFragment extends Fragment {

	private View mView;
	private CustomListView data_list;// 数据列表
	private UnderEventLogic mLogic;
	private UnderEventAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_user_event, container, false);
		init();
		return mView;
	}

	private void init() {
		data_list = (CustomListView) mView.findViewById(R.id.data_list);
		// A transparent selector and cache colour hint stop the list from drawing its own press
		// highlight and scroll background colour.
		data_list.setSelector(new ColorDrawable(0));
		data_list.setCacheColorHint(0);
		UnderEventListener listener = new UnderEventListener();
		data_list.setOnRefreshListner(listener);
		data_list.setOnFootListener(listener);
		data_list.setOnItemClickListener(listener);
		// Created here because UnderEventLogic reads getActivity(), which needs the fragment to be
		// attached.
		mLogic = new UnderEventLogic(this);
		mAdapter = new UnderEventAdapter(this, mLogic);
		data_list.setAdapter(mAdapter);
		data_list.onRefreshHeadView(true);
	}

	class UnderEventListener implements CustomListView.OnRefreshListner, CustomListView.OnFootListener,
			AdapterView.OnItemClickListener {

		@Override
		public void onHeadLoading() {
			mLogic.onHeadLoading();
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
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position is lowered by one before indexing the event list; UnderEventLogic drops
			// out-of-range results such as -1.
			mLogic.onItemClick(position-1);
		}

	}

	protected void onNotifyDataSetChanged() {
		if (mView != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Not guarded by mView: it is reached only from UnderEventLogic, which exists only after the
	 * view is built.
	 */
	protected void onRefreshComplete() {
		data_list.onRefreshComplete();
	}

	protected void onRevGetMyActivityRecruitList(int[] results) {
		if (mView != null) {
			mLogic.onRevGetMyActivityRecruitList(results);
		}
	}

	protected void onSetDataChanged() {
		if (mView != null) {
			mLogic.onSetDataChanged();
		}
	}

	protected void onSetFooterLock(boolean isFooterLock) {
		data_list.setFooterLock(isFooterLock);
	}

}
