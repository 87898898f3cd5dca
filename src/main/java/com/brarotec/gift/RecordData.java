/*
 * Holds the received-gift rows in display order, with one date header row inserted before the
 * first record of each day. A separate list of the dates seen so far lets later records of that
 * day join the same header.
 */
package com.brarotec.gift;

import java.util.ArrayList;

public class RecordData {
	
	private ArrayList<String> mTimeList;
	private ArrayList<RecordItem> mRecordList;
	
	public RecordData() {
		mTimeList = new ArrayList<String>();
		mRecordList = new ArrayList<RecordItem>();
	}
	
	protected ArrayList<String> getTimeList() {
		return mTimeList;
	}
	
	protected String getTimeListItem(int index) {
		return mTimeList.get(index);
	}
	
	protected int getTimeListSize() {
		return mTimeList.size();
	}
	
	/**
	 * Adds a date without adding a header row, so a later addRecordList for that date will not
	 * insert a header.
	 */
	protected void addTimeList(String date) {
		if (!mTimeList.contains(date)){
			mTimeList.add(date);
		}
	}
	
	public ArrayList<RecordItem> getRecordList() {
		return mRecordList;
	}
	
	public RecordItem getRecordListItem(int index){
		return mRecordList.get(index);
	}
	
	public int getRecordListSize(){
		return mRecordList.size();
	}
	
	/**
	 * Both lists are cleared together so the date list never refers to headers that are gone.
	 */
	public void clearRecordList() {
		mTimeList.clear();
		mRecordList.clear();
	}
	
	/**
	 * Dates compare as whole strings. For records dated d1, d1, d2 the rows become header d1, r1,
	 * r2, header d2, r3: five rows and two dates.
	 */
	public void addRecordList(String date,RecordItem item) {
		if (!mTimeList.contains(date)){
			mTimeList.add(date);
			
			// date header row (type -1) before the first record of each day
			RecordItem mItem = new RecordItem();
			mItem.setType(-1);
			mItem.setDate(date);
			mRecordList.add(mItem);
		}
		mRecordList.add(item);
	}
}
