/*
 * Runs the standalone followed-anchors screen. It wires a CustomListView to a FollowAdapter and a
 * FollowLogic, and forwards list pulls (head refresh and foot loading) and activity results to the
 * logic. The logic calls back onNotifyDataSetChanged, onRefreshComplete and onSetFooterLock when a
 * reply is accepted. The logic's receiver is registered in init and unregistered in onDestroy, so
 * those two calls bracket the activity's life.
 */
package com.brarotec.follow;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brarotec.MySwipeBackActivity;
import com.brarotec.R;
import com.brarotec.view.CustomListView;

public class FollowActivity extends MySwipeBackActivity
{
	private TextView data_not_text;
	private CustomListView data_list;
	private FollowAdapter mAdapter;
	private FollowLogic mLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_follow);
		init();
	}

	@Override
	protected void onActivityResult(int requestCode , int resultCode , Intent data)
	{
		super.onActivityResult(requestCode , resultCode , data);
		// Results from AnchorInfoActivity reach the logic here; the adapter starts that activity
		// with request code 1, and the logic acts only on result code 10019.
		mLogic.onActivityResult(requestCode , resultCode , data);
	}

	@Override
	protected void onDestroy()
	{
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init()
	{
		data_not_text = (TextView) findViewById(R.id.data_not_text);

		data_list = (CustomListView) findViewById(R.id.data_list);
		data_list.setSelector(new ColorDrawable(0));
		FollowListener listener = new FollowListener();
		data_list.setOnRefreshListner(listener);
		data_list.setOnFootListener(listener);

		findViewById(R.id.back_image).setOnClickListener(listener);

		mLogic = new FollowLogic(this);
		mAdapter = new FollowAdapter(this , mLogic);
		data_list.setAdapter(mAdapter);
		mLogic.onRegisterReceiver();
		// Called last, once the logic, adapter and receiver are all in place.
		data_list.onRefreshHeadView(true);
	}

	protected void onNotifyDataSetChanged()
	{
		mAdapter.notifyDataSetChanged();
		// getCount counts rows of two anchors, so it is zero only when the follow list is empty,
		// and only then does the empty-state text show.
		if (mAdapter.getCount() > 0)
		{
			data_not_text.setVisibility(View.GONE);
		}
		else
		{
			data_not_text.setVisibility(View.VISIBLE);
		}
	}

	protected void onRefreshComplete()
	{
		data_list.onRefreshComplete();
	}

	/**
	 * FollowLogic passes true when the reply reports is_finished as 0 (more pages follow), which
	 * keeps foot loading on.
	 */
	protected void onSetFooterLock(boolean isFooterLock)
	{
		data_list.setFooterLock(isFooterLock);
	}

	class FollowListener implements View.OnClickListener, CustomListView.OnRefreshListner, CustomListView.OnFootListener
	{
		public boolean onFootComplete()
		{
			return false;
		}

		public void onFootLoading()
		{
			mLogic.onFootLoading();
		}

		public void onHeadLoading()
		{
			mLogic.onHeadLoading();
		}

		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.back_image:
					finish();
					break;
			}
		}
	}
}
