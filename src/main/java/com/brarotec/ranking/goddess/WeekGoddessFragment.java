/*
 * Shows the weekly ranking list by inflating its layout, wiring a WeekGoddessLogic to a
 * WeekGoddessAdapter and sending the ranking request. When the response is handled, the logic
 * calls back onNotifyDataSetChanged, which swaps the progress bar for the refreshed list.
 */
package com.brarotec.ranking.goddess;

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

public class WeekGoddessFragment extends Fragment {
	private View mView;
	private ListView data_list;
	private ProgressBar progressbar;

	private WeekGoddessLogic mLogic;
	private WeekGoddessAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_ranking_list, container,
				false);
		init();
		return mView;
	}

	/******************************** 初始化 ************************************/
	private void init() {
		progressbar = (ProgressBar) mView.findViewById(R.id.progressbar);
		data_list = (ListView) mView.findViewById(R.id.data_list);
		// A transparent selector hides the pressed highlight on rows.
		data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		WeekGoddessListener listener = new WeekGoddessListener();
		data_list.setOnItemClickListener(listener);

		// The logic is created first because the adapter reads its list. The adapter is attached
		// before the request goes out, so the later refresh has a target.
		mLogic = new WeekGoddessLogic(this);
		mAdapter = new WeekGoddessAdapter(this, mLogic);
		data_list.setAdapter(mAdapter);

		mLogic.onGetRankingUserList();
	}

	/****************************** 网络请求返回 **********************************/
	protected void onRevGetRankingUserList() {
		// mView is only set in onCreateView. A response arriving before the view exists is ignored
		// rather than touching widgets that are still null.
		if (mView != null) {
			mLogic.onRevGetRankingUserList();
		}
	}

	/****************************** 刷新显示 ************************************/
	protected void onNotifyDataSetChanged() {
		// The progress bar stays visible until the first refresh, and the list is shown from then
		// on.
		progressbar.setVisibility(View.GONE);
		data_list.setVisibility(View.VISIBLE);
		mAdapter.notifyDataSetChanged();
	}

	/****************************** 内部类 **************************************/
	class WeekGoddessListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			mLogic.onItemClick(position);
		}
	}
}
