/*
 * Hosts the anchor list. It wires a CustomListView to AnchorAdapter and AnchorLogic, forwards
 * pull-to-refresh, load-more and broadcasts to the logic, and shows a floating search bar once the
 * list scrolls past the banner. The protected methods let callers in this package refresh rows,
 * end the refresh and lock the footer.
 */
package com.brarotec.anchor;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.brarotec.R;
import com.brarotec.anchor.search.AnchorSearchActivity;
import com.brarotec.view.CustomListView;

public class AnchorFragment extends Fragment {
	private View mView;
	private CustomListView data_list;
	private LinearLayout search_layout;
	private AnchorAdapter mAdapter;
	private AnchorLogic mLogic;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_consul, container, false);
		init();
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebinds all rows and calls the banner adapter's onStart each time the fragment resumes.
		onNotifyDataSetChanged();
	}

	private void init() {
		search_layout = (LinearLayout) mView.findViewById(R.id.search_layout);

		data_list = (CustomListView) mView.findViewById(R.id.data_list);
		data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		data_list.setCacheColorHint(Color.TRANSPARENT);

		AnchorListener listener = new AnchorListener();
		data_list.setOnRefreshListner(listener);
		data_list.setOnFootListener(listener);
		data_list.setOnListScrollListener(listener);

		mView.findViewById(R.id.search_text).setOnClickListener(listener);

		// Order matters: the adapter reads from the logic, so the logic is built first, and the
		// adapter is attached before onInitData runs; the header refresh starts last.
		mLogic = new AnchorLogic(this);
		mAdapter = new AnchorAdapter(this, mLogic);
		data_list.setAdapter(mAdapter);
		mLogic.onInitData();

		data_list.onRefreshHeadView(true);
	}
	
	/**
	 * Broadcasts that arrive before onCreateView has built the view are dropped, since mLogic does
	 * not exist yet.
	 */
	public void onRevBroadcast(int type, String json) {
		if (mView != null) {
			mLogic.onRevBroadcast(type, json);
		}
	}

	protected void onNotifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
		mAdapter.notifyRecommendChanged();
	}

	protected void onRefreshComplete() {
		data_list.onRefreshComplete();
	}

	protected void onSetFooterLock(boolean isFooterLock) {
		data_list.setFooterLock(isFooterLock);
	}
	

	class AnchorListener implements CustomListView.OnRefreshListner, CustomListView.OnFootListener, View.OnClickListener,
			CustomListView.OnListScrollListener {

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
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.search_text:
				getActivity().startActivity(new Intent(getActivity(), AnchorSearchActivity.class));
				break;

			}
		}

		@Override
		public void onListScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// The search bar is hidden while row 0 is first. When row 1 is first, it is shown only
			// once the child at index 1 is less than 100 pixels from the top. It is shown whenever
			// a later row is first.
			if (firstVisibleItem == 1) {
				View v = data_list.getChildAt(1);
				if (v != null) {
					if (v.getTop() < 100) {
						search_layout.setVisibility(View.VISIBLE);
					} else {
						search_layout.setVisibility(View.GONE);
					}
				} else {
					search_layout.setVisibility(View.GONE);
				}
			} else if (firstVisibleItem == 0) {
				search_layout.setVisibility(View.GONE);
			} else {
				search_layout.setVisibility(View.VISIBLE);
			}
		}

	}

}
