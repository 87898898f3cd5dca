/*
 * Coordinates the ranking screen. It keeps both tab fragments, tracks which one is shown, owns the
 * shared RankingData, and registers the broadcast receiver. Incoming list data is parsed into
 * RankingData, and only the fragment for that ranking type is notified.
 */
package com.brarotec.ranking;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.app.Fragment;

import com.brarotec.ranking.goddess.GoddessFragment;
import com.brarotec.ranking.regal.RegalFragment;

public class RankingLogic {
	
	/**
	 * Tab ids compared with fragment_type; 0 means no tab is shown yet.
	 */
	protected static final int type_regal=1;//富豪类型
	protected static final int type_goddess=2;//女神类型
	
	private RankingActivity mActivity;
	private RankingPackage mPackage;
	
	private RankingReceiver mReceiver;//排行接收器
	/**
	 * Default 0 matches neither tab id, so getFragment returns null until the first switch.
	 */
	private int fragment_type;
	private RegalFragment mRegal;//富豪fragment
	private GoddessFragment mGoddess;//女神fragment
	
	private RankingData mRankingData;//排行数据
	
	public RankingLogic(RankingActivity activity){
		mActivity=activity;
		mRegal=new RegalFragment();//富豪fragment
		mGoddess=new GoddessFragment();//女神fragment
		mRankingData=new RankingData();
		// The shared parser instance, reused across screens.
		mPackage=RankingPackage.getIntent();
	}
	
	/**
	 * 返回排行数据
	 */
	protected RankingData getRankingData(){
		return mRankingData;
	}
	
	/**
	 * 注册接收器
	 */
	protected void onRegisterReceiver(){
		mReceiver=new RankingReceiver(this);
		IntentFilter filter = new IntentFilter(); 
		filter.addAction("org.brarotec.data.receiver"); 
		// On API 33 and above, registration must state whether the receiver is exported; not
		// exporting limits it to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver,filter, Context.RECEIVER_NOT_EXPORTED); 
		} else {
			mActivity.registerReceiver(mReceiver,filter);
		}
	}
	
	/**
	 * 卸载接收器
	 */
	protected void onUnRegisterReceiver(){
		mActivity.unregisterReceiver(mReceiver);
	}
	
	/**
	 * 设置对应的fragment
	 * @param fragment_type fragment类型
	 */
	protected void onSetFragment(int fragment_type){
		// Clicking the tab that is already shown does nothing.
		if(this.fragment_type!=fragment_type){
			mActivity.onShowTitleSelect(fragment_type);
			// This must be read before fragment_type changes, because it gives the fragment to
			// hide.
			Fragment mHideFragment=getFragment();
			switch (fragment_type) {
			case type_regal://土豪排行
				this.fragment_type=fragment_type;
				mActivity.onShowFragment(mRegal, mHideFragment);
				break;
			case type_goddess://女神排行
				this.fragment_type=fragment_type;
				mActivity.onShowFragment(mGoddess, mHideFragment);
				break;
			}
		}
	}
	
	/**
	 * 获得当前显示的fragment
	 */
	private Fragment getFragment(){
		Fragment mRegal=null;
		switch (fragment_type) {
		case type_regal://土豪排行
			mRegal=this.mRegal;
			break;
		case type_goddess://女神排行
			mRegal=mGoddess;
			break;
		}
		return mRegal;
	}
	
	/**
	 * 接收排行列表消息
	 * @param json
	 */
	protected void onRevGetRankingUserList(String json){
		// A return of 0 from a failed parse matches no case, so no fragment is notified. For
		// example, type 3 leads to mGoddess.
		int ranking_type=mPackage.onRveGetRankingUserList(json,mRankingData);
		switch (ranking_type) {
		case 1://周财富排行
		case 2://月财富排行
			mRegal.onRevGetRankingUserList(ranking_type);
			break;
		case 3://周魅力排行
		case 4://月魅力排行
			mGoddess.onRevGetRankingUserList(ranking_type);
			break;
		}
	}
	
}
