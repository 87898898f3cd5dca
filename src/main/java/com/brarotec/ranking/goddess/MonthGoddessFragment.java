/*
 * Shows the month ranking rows, with a progress bar until data arrives. init creates the logic,
 * then an adapter over it, then sends the list request. The reply arrives through
 * onRevGetRankingUserList. The logic then merges the ids and calls back onNotifyDataSetChanged,
 * which hides the progress bar, shows the list and refreshes the adapter. Item clicks are passed
 * to the logic by position.
 */
package com.brarotec.ranking.goddess;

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

public class MonthGoddessFragment extends Fragment {
	private MonthGoddessLogic mLogic;
	private MonthGoddessAdapter mAdapter;
	private View mView;
	private ListView data_list;
	private ProgressBar progressbar;

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_ranking_list, container, false);
		this.init();
		return mView;
	}

	private void init() {
		progressbar = (ProgressBar) mView.findViewById(R.id.progressbar);
		data_list = (ListView) mView.findViewById(R.id.data_list);
		// A transparent color drawable as selector removes the pressed-row highlight.
		data_list.setSelector(new ColorDrawable(0));
		MonthGoddessListener listener = new MonthGoddessListener();
		data_list.setOnItemClickListener(listener);
		// The logic must exist before the adapter, which reads its list. The request is sent last,
		// after the adapter is attached, so a reply has a list to show.
		mLogic = new MonthGoddessLogic(this);
		mAdapter = new MonthGoddessAdapter(this, mLogic);
		data_list.setAdapter(mAdapter);
		mLogic.onGetRankingUserList();
	}

	protected void onRevGetRankingUserList() {
		// mLogic is created only in init, so a reply arriving before the view exists is dropped
		// here.
		if (mView != null) {
			mLogic.onRevGetRankingUserList();
		}
	}

	protected void onNotifyDataSetChanged() {
		progressbar.setVisibility(View.GONE);
		data_list.setVisibility(View.VISIBLE);
		mAdapter.notifyDataSetChanged();
	}

	class MonthGoddessListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			mLogic.onItemClick(position);
		}

	}
}
