/*
 * Drives the received-gift screen. Pull-down loads start from index 0 and foot loads start after
 * the records already held, 20 at a time. Requests go out through GiftPackage and the login TCP
 * manager, and replies come back through RecordGiftReceiver. Each reply is parsed into
 * mRecordData, then copied into mRecordList for the adapter before the Activity is told to
 * refresh.
 */
package com.brarotec.gift;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import java.util.ArrayList;

import org.brarotec.data.MyApplication;

public class RecordGiftLogic {

	private MyApplication mApp;
	private GiftPackage mPackage;
	
	private RecordGiftActivity mActivity;
	private RecordGiftReceiver mReceiver;
	
	/**
	 * The adapter reads this list, not mRecordData directly. It changes only in
	 * onRevGetReceivedGiftLog, just before the adapter is notified.
	 */
	private ArrayList<RecordItem> mRecordList;
	
	private RecordData mRecordData;
	
	public RecordGiftLogic(RecordGiftActivity mActivity) {
		this.mActivity = mActivity;
		mRecordData = new RecordData();
		mApp = (MyApplication) mActivity.getApplication();
		mPackage = GiftPackage.getInstance(mApp);
		mRecordList = new ArrayList<RecordItem>();
	}
	
	protected void onRegisterReceiver(){
		
		mReceiver = new RecordGiftReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.brarotec.data.receiver");
		// From API 33 the receiver is registered as not exported, so broadcasts from other apps
		// are not delivered to it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, filter);
		}
	}
	
	protected void onUnRegisterReceiver(){
		mActivity.unregisterReceiver(mReceiver);
	}

	protected RecordData getRecordData() {
		return mRecordData;
	}

	public ArrayList<RecordItem> getRecordList() {
		return mRecordList;
	}

	protected void onHeadLoading() {
		// A start index of 0 makes the parser clear the old rows and the unread count before
		// adding the first page.
		onGetReceivedGiftLog(0, 20);
	}

	protected void onFootLoading() {
		// The next page starts after the records already held; each day's header row is not a record.
		onGetReceivedGiftLog(mRecordData.getRecordListSize() - mRecordData.getTimeListSize(), 20);
	}
	
	protected void onGetReceivedGiftLog(int start_idx,int get_num){
		byte[] data = mPackage.onGetReceivedGiftLog(start_idx, get_num);
		mApp.getLoginTcpManager().addSendData(false, data);
	}
	
	protected void onRevGetReceivedGiftLog(String json){
		
		int is_finished = mPackage.onRevGetReceivedGiftLog(json, mRecordData);
		// The unread count is zeroed on every reply, whatever page it answers.
		mApp.getUserInfo().setGift_unread_num(0);
		
		mActivity.onRefreshComplete();
		// Paging stays on while is_finished is 0, which is also what a failed parse returns.
		mActivity.onSetFooterLock(is_finished == 0);
		
		// The rows are copied in full after each reply, so header and record rows keep the order
		// RecordData built.
		mRecordList.clear();
		mRecordList.addAll(mRecordData.getRecordList());
		mActivity.onNotifyDataSetChanged();
	}
}
