/*
 * Hosts the reservation record screen, where three tab labels switch between the in-progress,
 * scoring and completed fragments. ReserveRecordLogic decides which fragment shows, owns the
 * shared record data and listens for server replies. It calls back into onShowSelect and
 * onShowFragment to update the tab colors and the fragment container, and the fragments reach the
 * shared data through getRecordData. The broadcast receiver is registered in init and unregistered
 * in onDestroy, so the two calls must stay paired.
 */
package com.brarotec.reserve.record;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.brarotec.MySwipeBackActivity;
import com.brarotec.R;

/**
 * @功能 预约记录Activity
 */
public class ReserveRecordActivity extends MySwipeBackActivity{

	private ReserveRecordLogic mLogic;

	private TextView under_way_text;			//进行中
	private TextView scoreing_text;				//评价中
	private TextView complete_text;				//已完成
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reserve_record);
		
		init();
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results from detail screens opened by the completed tab arrive here; the logic moves
		// records between lists based on them.
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy so no reply reaches the logic while the screen is
		// torn down.
		mLogic.onUnRegisterReceiver();					//取消拦截
		super.onDestroy();
	}

	
	private void init(){
		under_way_text = (TextView)findViewById(R.id.under_way_text);
		scoreing_text = (TextView)findViewById(R.id.scoreing_text);
		complete_text = (TextView)findViewById(R.id.complete_text);
		
		ReserveRecordListener listener = new ReserveRecordListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		under_way_text.setOnClickListener(listener);
		scoreing_text.setOnClickListener(listener);
		complete_text.setOnClickListener(listener);
		
		// mLogic must exist before any fragment view is created, because the fragments' logic
		// objects call getRecordData in their constructors.
		mLogic = new ReserveRecordLogic(this);
		mLogic.onRegisterReceiver();
		
		// The in-progress tab shows first; since the logic's status_type starts at 0, this call
		// always goes through and has nothing to hide.
		mLogic.onSetFragment(ReserveRecordData.under_type);
	}
	
	protected ReserveRecordData getRecordData() {
		return mLogic.getRecordData();
	}
	
	protected void onShowFragment(Fragment mShowFragment, Fragment mHideFragment){
		FragmentTransaction mFragementTransaction = getSupportFragmentManager().beginTransaction();
    	// A fragment is added only the first time; later it is shown again, with onResume called
    	// directly so it can refresh.
    	if(!mShowFragment.isAdded()){
    		mFragementTransaction.add(R.id.reserve_activity_layout, mShowFragment);
    	}else{
    		mShowFragment.onResume();
    	}
		if(mHideFragment != null){
			mFragementTransaction.hide(mHideFragment);
		}
		mFragementTransaction.show(mShowFragment);
    	// Lets the commit go ahead even after the activity state was saved; the change may then be
    	// lost if the activity is restored.
    	mFragementTransaction.commitAllowingStateLoss();
    }
	
	protected void onShowSelect(int status_type) {
		int select_bg_color = getResources().getColor(R.color.data_fd6363);
    	int select_text_color = getResources().getColor(R.color.text_ffffff);
    	
    	int bg_color = getResources().getColor(R.color.data_ffffff);
    	int text_color = getResources().getColor(R.color.text_303030);
    	
    	// All three tabs are reset to the unselected colors first, so only the tab matching
    	// status_type is highlighted; an unknown type leaves none highlighted.
    	under_way_text.setBackgroundColor(bg_color);
		under_way_text.setTextColor(text_color);
		
		scoreing_text.setBackgroundColor(bg_color);
		scoreing_text.setTextColor(text_color);
		
		complete_text.setBackgroundColor(bg_color);
		complete_text.setTextColor(text_color);
		
		if(status_type == ReserveRecordData.under_type){				//进行中
			under_way_text.setBackgroundColor(select_bg_color);
			under_way_text.setTextColor(select_text_color);
		}else if(status_type == ReserveRecordData.scoreing_type){		//评价中
			scoreing_text.setBackgroundColor(select_bg_color);
			scoreing_text.setTextColor(select_text_color);
		}else if(status_type == ReserveRecordData.complete_type){		//已完成
			complete_text.setBackgroundColor(select_bg_color);
			complete_text.setTextColor(select_text_color);
		}
	}
    
	class ReserveRecordListener implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			switch(view.getId()){
			case R.id.back_image:
				ReserveRecordActivity.this.finish();
				break;
			case R.id.complete_text:
				mLogic.onSetFragment(ReserveRecordData.complete_type);
				break;
			case R.id.under_way_text:
				mLogic.onSetFragment(ReserveRecordData.under_type);
				break;
			case R.id.scoreing_text:
				mLogic.onSetFragment(ReserveRecordData.scoreing_type);
				break;
			}
		}
		
	}
}
