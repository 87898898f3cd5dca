/*
 * Screen listing the gifts the user has received, using a pull-to-refresh list that can also load
 * more at the footer. Header and footer gestures go through RecordGiftListener to RecordGiftLogic,
 * which sends the requests. When a reply arrives, the logic calls back onRefreshComplete,
 * onSetFooterLock and onNotifyDataSetChanged to update the list.
 */
package com.brarotec.gift;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brarotec.MySwipeBackActivity;
import com.brarotec.R;
import com.brarotec.view.CustomListView;

public class RecordGiftActivity extends MySwipeBackActivity {
	
	private RecordGiftLogic mLogic;
	private CustomListView data_list;
	private RecordGiftAdapter mAdapter;
	private TextView record_not_text;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receive_gift);
		init();
	}

	@Override
	protected void onDestroy() {
		
		// Unregisters the receiver that init registered, before the Activity is torn down.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}
	
	private void init() {
		
		record_not_text = (TextView) findViewById(R.id.record_not_text);
		
		data_list = (CustomListView) findViewById(R.id.data_list);
		// A transparent selector so that tapping a row shows no highlight.
		data_list.setSelector(new ColorDrawable(0));
		
		RecordGiftListener listener = new RecordGiftListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		data_list.setOnRefreshListner(listener);
		data_list.setOnFootListener(listener);
		// Paging starts on; a reply decides whether it stays on.
		onSetFooterLock(true);
		
		// mLogic is created after the listener is attached but before any list callback can reach
		// it, since every callback forwards straight to it.
		mLogic = new RecordGiftLogic(this);
		mAdapter = new RecordGiftAdapter(this, mLogic);
		data_list.setAdapter(mAdapter);
		
		// Registered before the list's header refresh starts, so a reply to the first request has
		// a receiver.
		mLogic.onRegisterReceiver();
		data_list.onRefreshHeadView(true);
	}
	
	protected void onNotifyDataSetChanged(){
		// Notifying the adapter refreshes the rows in place. The empty-list text shows only when there
		// are no rows.
		mAdapter.notifyDataSetChanged();
		if (mAdapter.getCount() == 0){
			record_not_text.setVisibility(View.VISIBLE);
		}else {
			record_not_text.setVisibility(View.GONE);
		}
	}
	
	protected void onRefreshComplete(){
		data_list.onRefreshComplete();
	}
	
	/**
	 * Passes the lock state straight to the list; RecordGiftLogic sets it to true while
	 * is_finished is 0.
	 */
	protected void onSetFooterLock(boolean isFooterLock){
		data_list.setFooterLock(isFooterLock);
	}
	
	class RecordGiftListener implements View.OnClickListener, CustomListView.OnRefreshListner, CustomListView.OnFootListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			default:
				break;
			}
		}

		@Override
		public void onHeadLoading() {
			mLogic.onHeadLoading();
		}

		@Override
		public boolean onFootComplete() {
			// Always returns false.
			return false;
		}

		@Override
		public void onFootLoading() {
			mLogic.onFootLoading();
		}
	}
	
}
