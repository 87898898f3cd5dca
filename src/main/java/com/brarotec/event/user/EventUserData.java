/*
 * Keeps event ids in two ordered lists, one for under_type and one for complete_type, plus one
 * id-to-EventItem map that both lists share. The lists hold order and membership only, and item
 * details are looked up by id through getEventMap.
 */
package com.brarotec.event.user;

import com.brarotec.event.EventItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class EventUserData {

	public static final int under_type = 1;// 报名中
	public static final int complete_type = 2;// 已结束

	private ArrayList<Integer> mUnderList;
	private ArrayList<Integer> mCompleteList;
	private LinkedHashMap<Integer, EventItem> mEventMap;

	public EventUserData() {
		mUnderList = new ArrayList<Integer>();
		mCompleteList = new ArrayList<Integer>();
		mEventMap = new LinkedHashMap<Integer, EventItem>();
	}

	/**
	 * Any type other than under_type selects the completed list. The stored list itself is
	 * returned, so callers see its later changes and can alter it.
	 */
	public ArrayList<Integer> getEventList(int type) {
		ArrayList<Integer> mList;
		switch (type) {
		case under_type:
			mList = mUnderList;
			break;
		default:
			mList = mCompleteList;
			break;
		}
		return mList;
	}

	public int getEventListSize(int type) {
		int size;
		switch (type) {
		case under_type:
			size = mUnderList.size();
			break;
		default:
			size = mCompleteList.size();
			break;
		}
		return size;
	}

	/**
	 * Throws IndexOutOfBoundsException when position is outside the chosen list.
	 */
	public int getEventListItem(int type, int position) {
		int id;
		switch (type) {
		case under_type:
			id = mUnderList.get(position);
			break;
		default:
			id = mCompleteList.get(position);
			break;
		}
		return id;
	}

	/**
	 * Unlike the getters, an unknown type is ignored here rather than sent to the completed list.
	 */
	public void addEventList(int type, int id) {
		switch (type) {
		case under_type:
			mUnderList.add(id);
			break;
		case complete_type:
			mCompleteList.add(id);
			break;
		}
	}
	
	/**
	 * Inserts at index and shifts later ids; index 0 puts the id first, as EventUserLogic does for
	 * a newly created event.
	 */
	public void addEventList(int type, int index, int id) {
		switch (type) {
		case under_type:
			mUnderList.add(index, id);
			break;
		case complete_type:
			mCompleteList.add(index, id);
			break;
		}
	}

	public void clearEventList(int type) {
		switch (type) {
		case under_type:
			mUnderList.clear();
			break;
		case complete_type:
			mCompleteList.clear();
			break;
		}
	}

	/**
	 * Never returns null. A missing id gets a new EventItem with only the id set, stored so later
	 * lookups return that same object.
	 */
	public EventItem getEventMap(int id) {
		EventItem mItem = mEventMap.get(id);
		if (mItem == null) {
			mItem = new EventItem();
			mItem.setId(id);
			mEventMap.put(id, mItem);
		}
		return mItem;
	}

	/**
	 * Replaces any item already stored under the same id, including a placeholder made by
	 * getEventMap.
	 */
	public void putEventMap(EventItem mItem) {
		mEventMap.put(mItem.getId(), mItem);
	}

}
