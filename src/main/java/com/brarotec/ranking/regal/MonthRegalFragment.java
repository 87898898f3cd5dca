/*
 * Shows the monthly ranking list. onCreateView inflates the layout, creates MonthRegalLogic and
 * MonthRegalAdapter, attaches them to the list and sends the ranking request. When the response
 * arrives, the parent calls onRevGetRankingUserList. The logic then fills its ID list and calls
 * back onNotifyDataSetChanged, which swaps the progress bar for the list.
 */
package com.brarotec.ranking.regal;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.brarotec.R;

public class MonthRegalFragment extends Fragment {

	private View mView;

	private MonthRegalLogic mLogic;
	private MonthRegalAdapter mAdapter;

	private ProgressBar progressbar;
	private ListView data_list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_ranking_list, container,
				false);
		init();
		return mView;
	}

	private void init() {

		progressbar = (ProgressBar) mView.findViewById(R.id.progressbar);
		data_list = (ListView) mView.findViewById(R.id.data_list);

		data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));

		MonthRegalListener myListener = new MonthRegalListener();
		data_list.setOnItemClickListener(myListener);

		// The logic is built before the adapter because the adapter reads the logic's list and
		// RankingData. The request is sent only after the adapter is attached.
		mLogic = new MonthRegalLogic(this);
		mAdapter = new MonthRegalAdapter(this, mLogic);
		data_list.setAdapter(mAdapter);

		mLogic.onGetRankingUserList();
	}

	protected void onRevGetRankingUserList() {
		// 视图尚未创建时不处理
		if (mView != null) {
			mLogic.onRevGetRankingUserList();
		}
	}

	/**
	 * 刷新列表
	 */
	protected void onNotifyDataSetChanged() {
		// Hides the progress bar and shows the list, then redraws the rows from the updated ID
		// list.
		progressbar.setVisibility(View.GONE);
		data_list.setVisibility(View.VISIBLE);
		mAdapter.notifyDataSetChanged();
	}

	class MonthRegalListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The clicked position indexes the logic's ID list directly.
			mLogic.onItemClick(position);
		}
	}
}
