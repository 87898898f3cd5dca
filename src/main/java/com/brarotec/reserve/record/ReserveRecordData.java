/*
 * Holds the record lists shared by the three tabs: an ordered list of log ids for each status
 * type, plus one map from log id to ReserveItem for every item. The tab logic and
 * ReserveRecordLogic read and change these lists in place, so all of them see the same data.
 */
package com.brarotec.reserve.record;

import com.brarotec.reserve.ReserveItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ReserveRecordData {

	/**
	 * Status type codes used across the package to pick a list, a tab label and a fragment.
	 */
	public static final int under_type = 1;
	public static final int scoreing_type = 2;
	public static final int complete_type = 3;
	
	private ArrayList<Integer> mUnderLogList;				//进行中
	private ArrayList<Integer> mScoreingLogList;			//评分中
	private ArrayList<Integer> mCompleteLogList;			//已完成
	
	private LinkedHashMap<Integer, ReserveItem> mLogMap;
	
	public ReserveRecordData(){
		mUnderLogList = new ArrayList<Integer>();
		mScoreingLogList = new ArrayList<Integer>();
		mCompleteLogList = new ArrayList<Integer>();
		
		mLogMap = new LinkedHashMap<Integer, ReserveItem>();
	}
	
	/**
	 * Returns the live list, not a copy, so callers that add or remove ids change the stored data;
	 * an unknown type falls back to the in-progress list.
	 */
	public ArrayList<Integer> getLogList(int type){
		ArrayList<Integer> logList;
		switch(type){
		case under_type:
			logList = mUnderLogList;
			break;
		case scoreing_type:
			logList = mScoreingLogList;
			break;
		case complete_type:
			logList = mCompleteLogList;
			break;
		default:
			logList = mUnderLogList;
			break;
		}
		return logList;
	}
	
	public int getLogListSize(int type){
		int size;
		switch(type){
		case under_type:
			size = mUnderLogList.size();
			break;
		case scoreing_type:
			size = mScoreingLogList.size();
			break;
		case complete_type:
			size = mCompleteLogList.size();
			break;
		default:
			size = mUnderLogList.size();
			break;
		}
		return size;
	}
	
	public int getLogListItem(int type, int index){
		int logId;
		switch(type){
		case under_type:
			logId = mUnderLogList.get(index);
			break;
		case scoreing_type:
			logId = mScoreingLogList.get(index);
			break;
		case complete_type:
			logId = mCompleteLogList.get(index);
			break;
		default:
			logId = mUnderLogList.get(index);
			break;
		}
		return logId;
	}
	
	/**
	 * Unlike the getters, add and clear do nothing for an unknown type.
	 */
	public void addLogList(int type, int logid){
		switch(type){
		case under_type:
			mUnderLogList.add(logid);
			break;
		case scoreing_type:
			mScoreingLogList.add(logid);
			break;
		case complete_type:
			mCompleteLogList.add(logid);
			break;
		}
	}
	
	public void clearLogList(int type){
		switch(type){
		case under_type:
			mUnderLogList.clear();
			break;
		case scoreing_type:
			mScoreingLogList.clear();
			break;
		case complete_type:
			mCompleteLogList.clear();
			break;
		}
	}
	
	/**
	 * Never returns null: a missing id gets a new item with only its log id set, stored so later
	 * calls share the same object.
	 */
	public ReserveItem getLogMap(int log_id){
		ReserveItem item = mLogMap.get(log_id);
		if(item == null){
			item = new ReserveItem();
			item.setLog_id(log_id);
			mLogMap.put(log_id, item);
		}
		return item;
	}
}
