/*
 * Keeps the ID list the scoring adapter reads and builds page requests for category 2 of the
 * consultant logs, 20 at a time, sent through the application's login TCP manager. Replies are not
 * read here. Once ReserveRecordData has been updated, the fragment calls back, and the logic
 * copies the category-2 ID list from it and has the adapter redrawn. It must be built while the
 * fragment is attached to a ReserveRecordActivity.
 */
package com.brarotec.reserve.record;

import android.content.Intent;

import com.brarotec.reserve.ReserveItem;
import com.brarotec.reserve.ReservePackage;
import com.brarotec.reserve.info.ReserveBusiInfoActivity;

import java.util.ArrayList;

import org.brarotec.data.MyApplication;

public class ScoreingLogic {
	
	//基础类
	private ScoreingFragment mFragment;
	private MyApplication mApp;
	
	//数据操作
	private ReservePackage mPackage;
	/**
	 * This is a copy taken from ReserveRecordData, replaced wholesale by the two refresh methods,
	 * and each replacement is followed by notifyDataSetChanged.
	 */
	private ArrayList<Integer> mLogList; //ID列表，显示数据对照
	private ReserveRecordData mRecordData;
	
	//构造方法
	public ScoreingLogic(ScoreingFragment mFragment){
		this.mFragment = mFragment;
		this.mApp = (MyApplication) mFragment.getActivity().getApplication();
		
		this.mPackage = ReservePackage.getInstance();
		
		this.mLogList = new ArrayList<Integer>();
		this.mRecordData = ((ReserveRecordActivity) mFragment.getActivity()).getRecordData();
			
	}
	
	protected ArrayList<Integer> getLogList(){
		return mLogList;
	}
	
	protected ReserveRecordData getRecordData(){
		return mRecordData;
	}
	
	/**
	 * 头项加载
	 */
	protected void onHeadLoading(){
		// A refresh always restarts at offset 0 with a page of 20.
		byte[] data = mPackage.onGetAllReserveConsultantLog(0, 20, 2);
		mApp.getLoginTcpManager().addSendData(false, data);
	}
	
	/**
	 * 尾项加载
	 */
	protected void onFootLoading(){
		// The next page starts after the logs already stored; with 20 stored, the request asks for
		// entries 20 to 39.
		byte[] data = mPackage.onGetAllReserveConsultantLog(mRecordData.getLogListSize(2), 20, 2);
		mApp.getLoginTcpManager().addSendData(false, data);
	}
	
	/**
	 * 接收并展示咨询日志
	 */
	protected void onRevGetAllReserveConsultantLog(){
		// Clearing before adding keeps IDs from being duplicated when the stored list already
		// holds earlier pages.
		mLogList.clear();
		mLogList.addAll(mRecordData.getLogList(2));
		// The refresh indicator is closed before the redraw.
		mFragment.onRefreshComplete();
		mFragment.onNotifyDataSetChanged();
	}
	
	/**
	 * 项目点击
	 */
	protected void onItemClick(int position){
		
		// The check rejects the -1 produced by the fragment's offset and any tap past the last
		// item.
		if(position < mLogList.size() && position >=0){
			int logid = mLogList.get(position); //获取logid
			ReserveItem item = mRecordData.getLogMap(logid);
			Intent intent = new Intent(mFragment.getActivity(), ReserveBusiInfoActivity.class);
			intent.putExtra("ReserveItem", item);
			// Request code 1 identifies this launch when the activity receives the result.
			mFragment.getActivity().startActivityForResult(intent, 1);
		}
		
	}
	
	
	/**
	 * 界面刷新
	 */
	protected void onSetNotifyDataSetChanged(){
		// Same copy as on receive, but the refresh indicator is left as it is.
		mLogList.clear();
		mLogList.addAll(mRecordData.getLogList(2));
		mFragment.onNotifyDataSetChanged();
	}
	

}
