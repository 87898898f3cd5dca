/*
 * Shows a ranking screen with two tabs, a wealth list and a goddess list, and switches between
 * them when the title texts are clicked. RankingLogic owns both tab fragments, the shared
 * RankingData and a broadcast receiver, and it calls back into onShowTitleSelect and
 * onShowFragment to update the views. init registers the receiver before the first tab is shown,
 * and onDestroy unregisters it.
 */
package com.brarotec.ranking;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.brarotec.MySwipeBackActivity;
import com.brarotec.R;

public class RankingActivity extends MySwipeBackActivity{
	
	/**
	 * Created in init; onDestroy relies on it, so init must have run.
	 */
	private RankingLogic mLogic;
	
	private ImageView regal_image;//土豪图片
	private ImageView goddess_image;//女神图片
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ranking);
		// init looks up views by id, so it must run after setContentView.
		init();
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with the registration made in init, and is done before super.onDestroy while the
		// activity is still valid.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}
	
	private void init(){
		regal_image=(ImageView)findViewById(R.id.regal_image);
		goddess_image=(ImageView)findViewById(R.id.goddess_image);
		
		RankingListener listener=new RankingListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.regal_text).setOnClickListener(listener);
		findViewById(R.id.goddess_text).setOnClickListener(listener);
		mLogic=new RankingLogic(this);
		// The receiver is registered before the first tab is set, so broadcasts arriving from then
		// on reach the logic.
		mLogic.onRegisterReceiver();
		// fragment_type starts at 0, so this first call always takes effect and opens the wealth
		// tab.
		mLogic.onSetFragment(RankingLogic.type_regal);
	}
	
	/**
	 * 返回排行的数据集
	 */
	public RankingData getRankingData(){
		return mLogic.getRankingData();
	}
	
	protected void onShowTitleSelect(int type){
		// Both markers are hidden first so that at most one is visible; an unknown type leaves
		// both hidden.
		regal_image.setVisibility(View.GONE);
		goddess_image.setVisibility(View.GONE);
		switch (type) {
		case RankingLogic.type_regal:
			regal_image.setVisibility(View.VISIBLE);
			break;
		case RankingLogic.type_goddess:
			goddess_image.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	/**
	 * 显示当前页
	 * @param mShowFragment 显示的fragment
	 * @param mHideFragment 隐藏的fragment
	 */
	protected void onShowFragment(Fragment mShowFragment,Fragment mHideFragment){
		FragmentTransaction mFragementTransaction=getSupportFragmentManager().beginTransaction();
		// The first show adds the fragment to the layout. Later shows call onResume directly,
		// since showing a hidden fragment does not run its lifecycle again.
		if(!mShowFragment.isAdded()){
			mFragementTransaction.add(R.id.activity_layout, mShowFragment);
		}else{
			mShowFragment.onResume();
		}
		// This is null on the first display, when no tab was shown before.
		if(mHideFragment!=null){
			mFragementTransaction.hide(mHideFragment);
		}
		mFragementTransaction.show(mShowFragment);
		// The transaction commits even after the activity has saved its state; the change may then
		// be lost on restore.
		mFragementTransaction.commitAllowingStateLoss();
	}
	
	/**
	 * One listener serves all three clickable views and dispatches by view id.
	 */
	class RankingListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image://返回按钮
				finish();
				break;
			case R.id.regal_text://富豪排行
				mLogic.onSetFragment(RankingLogic.type_regal);
				break;
			case R.id.goddess_text://女神排行
				mLogic.onSetFragment(RankingLogic.type_goddess);
				break;
			}
		}
	}
	
}
