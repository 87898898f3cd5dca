/*
 * Hosts the weekly ranking list. It wires up the ListView, creates WeekRegalLogic and the adapter
 * over it, and asks the logic to send the ranking request. When the reply is handled, the logic
 * calls back onNotifyDataSetChanged, which swaps the progress bar for the list. Row clicks go to
 * the logic.
 */
package com.brarotec.ranking.regal;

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

public class WeekRegalFragment extends Fragment {
	private View mView;
	private ListView data_list;
	private ProgressBar progressbar;
	private WeekRegalAdapter mAdapter;
	private WeekRegalLogic mLogic;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_ranking_list, container, false);
		init();
		return mView;
	}

	private void init() {
		progressbar = (ProgressBar) mView.findViewById(R.id.progressbar);
		data_list = (ListView) mView.findViewById(R.id.data_list);
		// A transparent selector, so pressed rows show no highlight.
		data_list.setSelector(new ColorDrawable(0));
		WeekRegalListener listener = new WeekRegalListener();
		data_list.setOnItemClickListener(listener);
		// The logic must exist before the adapter, which reads its list. The adapter is set before
		// the request goes out, so the reply can refresh it.
		mLogic = new WeekRegalLogic(this);
		mAdapter = new WeekRegalAdapter(this, mLogic);
		data_list.setAdapter(mAdapter);
		mLogic.onGetRankingUserList();
	}
	
	protected void onRevGetRankingUserList() {
		// Replies that arrive before the view is inflated are ignored, since the list and adapter
		// do not exist yet.
		if (mView != null) {
			mLogic.onRevGetRankingUserList();
		}
	}
	
	protected void onNotifyDataSetChanged() {
		progressbar.setVisibility(View.GONE);
		data_list.setVisibility(View.VISIBLE);
		mAdapter.notifyDataSetChanged();
	}
	
	class WeekRegalListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			mLogic.onItemClick(position);
		}
		
	}
}
