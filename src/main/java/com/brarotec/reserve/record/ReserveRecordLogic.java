/*
 * Drives the record screen. It owns the shared ReserveRecordData and the three tab fragments,
 * tracks which tab is shown, and receives server replies through ReserveRecordReceiver. Each reply
 * is parsed into the shared data and routed to the fragment of the returned type. A detail-screen
 * result with the matching result code moves a record from the scoring list to the front of the
 * completed list and redraws both tabs.
 */
package com.brarotec.reserve.record;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.app.Fragment;

import com.brarotec.reserve.ReserveItem;
import com.brarotec.reserve.ReservePackage;

import java.util.ArrayList;

import org.brarotec.data.MyApplication;

public class ReserveRecordLogic {
	
	private ReserveRecordActivity mActivity;

	private MyApplication mApp;

	private ReservePackage mPackage;

	private ReserveRecordData mRecordData;

	// 碎片集合
	private UnderWayFragment mFragment1;
	private ScoreingFragment mFragment2;
	private CompleteFragment mFragment3;

	/**
	 * Starts at 0, which matches no type, so the first onSetFragment call with a valid type always
	 * switches and finds nothing to hide.
	 */
	private int status_type;

	private ReserveRecordReceiver mReceiver;

	public ReserveRecordLogic(ReserveRecordActivity mActivity) {
		this.mActivity = mActivity;
		this.mApp = (MyApplication) mActivity.getApplication();
		this.mPackage = ReservePackage.getInstance();
		this.mRecordData = new ReserveRecordData();

		this.mFragment1 = new UnderWayFragment();
		this.mFragment2 = new ScoreingFragment();
		this.mFragment3 = new CompleteFragment();
	}

	protected ReserveRecordData getRecordData() {
		return mRecordData;
	}

	protected int getStatus_type() {
		return status_type;
	}

	protected void onRegisterReceiver() {
		mReceiver = new ReserveRecordReceiver(this); // 创建BroadcastReceiver对象
		IntentFilter filter = new IntentFilter(); // 创建IntentFilter对象
		filter.addAction("org.brarotec.data.receiver");
		// From API 33 a dynamic receiver must say whether other apps can reach it; this one is not
		// exported.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED); // 注册BroadcastReceiver
		} else {
			mActivity.registerReceiver(mReceiver, filter);
		}
	}

	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver); // 取消拦截
	}

	protected void onRevGetAllReserveConsultantLog(String data) {
		// results[0] picks the fragment by type and results[1] is passed on as is_finished; a type
		// outside the three constants is dropped.
		int[] results = mPackage.onRevGetAllReserveConsultantLog(data, mApp
				.getUserInfo().getUser_id(), mRecordData);
		switch (results[0]){
		case ReserveRecordData.under_type:
			mFragment1.onRevGetAllReserveConsultantLog(results[1]);
			break;
		case ReserveRecordData.scoreing_type:
			mFragment2.onRevGetAllReserveConsultantLog(results[1]);
			break;
		case ReserveRecordData.complete_type:
			mFragment3.onRevGetAllReserveConsultantLog(results[1]);
			break;
		}
	}

	protected void onSetFragment(int type) {
		// Choosing the current tab again does nothing. onShowSelect runs before the type is
		// matched, so an unknown type clears the tab highlight but leaves status_type and the
		// shown fragment unchanged.
		if(this.status_type != type){
			mActivity.onShowSelect(type);
			Fragment mHideFragment = getFragment();
			switch (type) {
			case ReserveRecordData.under_type:
				this.status_type = type;
				mActivity.onShowFragment(mFragment1, mHideFragment);
				break;
			case ReserveRecordData.scoreing_type:
				this.status_type = type;
				mActivity.onShowFragment(mFragment2, mHideFragment);
				break;
			case ReserveRecordData.complete_type:
				this.status_type = type;
				mActivity.onShowFragment(mFragment3, mHideFragment);
				break;
			}
		}
	}

	private Fragment getFragment() {
		Fragment fragment = null;
		switch(status_type){
		case ReserveRecordData.under_type:
			fragment = mFragment1;
			break;
		case ReserveRecordData.scoreing_type:
			fragment = mFragment2;
			break;
		case ReserveRecordData.complete_type:
			fragment = mFragment3;
			break;
		}
		return fragment;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 10008) {
			ReserveItem item = data.getParcelableExtra("ReserveItem");

			ArrayList<Integer> mCompleteList = mRecordData
					.getLogList(ReserveRecordData.complete_type);
			// Inserted at index 0 so the record appears at the top of the completed tab.
			mCompleteList.add(0, item.getLog_id());

			ArrayList<Integer> mList = mRecordData
					.getLogList(ReserveRecordData.scoreing_type);
			// The Object cast forces remove(Object), so the id is removed by value; remove(int)
			// would treat it as an index, e.g. id 57 in a two-item list would throw.
			mList.remove((Object) item.getLog_id());

			// Both tabs rebuild their copied lists from the shared data; CompleteFragment skips
			// this if its view was never created.
			mFragment2.onSetNotifyDataSetChanged();
			mFragment3.onSetNotifyDataSetChanged();
		}
	}
}
