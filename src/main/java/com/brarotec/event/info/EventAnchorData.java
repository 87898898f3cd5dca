/*
 * Holds the anchors of an event as two lists of user ids, selected and not selected, plus a cache
 * of AnchorItem objects keyed by user id.
 */
package com.brarotec.event.info;

import com.brarotec.anchor.AnchorItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 活动中的主播数据
 * 
 * 
 */
public class EventAnchorData {

	private ArrayList<Integer> mSelectList;
	private ArrayList<Integer> mNotSelectList;
	private LinkedHashMap<Integer, AnchorItem> mAnchorMap;

	public EventAnchorData() {
		this.mSelectList = new ArrayList<Integer>();
		this.mNotSelectList = new ArrayList<Integer>();
		this.mAnchorMap = new LinkedHashMap<Integer, AnchorItem>();
	}

	public ArrayList<Integer> getSelectList() {
		return mSelectList;
	}

	public int getSelectListItem(int index) {
		return mSelectList.get(index);
	}

	public int getSelectListSize() {
		return mSelectList.size();
	}

	/**
	 * There is no duplicate check, so an id added twice appears twice.
	 */
	public void addSelectList(int user_id) {
		mSelectList.add(user_id);
	}

	public void clearSelectList() {
		mSelectList.clear();
	}

	public ArrayList<Integer> getNotSelectList() {
		return mNotSelectList;
	}

	public int getNotSelectListItem(int index) {
		return mNotSelectList.get(index);
	}

	public int getNotSelectListSize() {
		return mNotSelectList.size();
	}

	public void addNotSelectList(int user_id) {
		mNotSelectList.add(user_id);
	}

	public void clearNotSelectList() {
		mNotSelectList.clear();
	}

	/**
	 * The Integer parameter selects List.remove(Object), so the first matching id is removed
	 * rather than the element at that index, and an absent id changes nothing.
	 */
	public void removeNotSelectList(Integer user_id) {
		mNotSelectList.remove(user_id);
	}

	/**
	 * Never returns null: on a miss it creates an AnchorItem with only the user id set and stores
	 * it, so later calls for that id return the same object.
	 */
	public AnchorItem getAnchorMap(int user_id) {
		AnchorItem item = mAnchorMap.get(user_id);
		if (item == null) {
			item = new AnchorItem();
			item.setUser_id(user_id);
			mAnchorMap.put(user_id, item);
		}
		return item;
	}

}
