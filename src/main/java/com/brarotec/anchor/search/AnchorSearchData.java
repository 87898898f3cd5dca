/*
 * Holds search results as an ordered list of user ids plus a map from user id to AnchorItem; the
 * adapter reads ids by position and resolves each one through getAnchorMap.
 */
package com.brarotec.anchor.search;

import com.brarotec.anchor.AnchorItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class AnchorSearchData {

	private ArrayList<Integer> mSearchList;
	/**
	 * Map entries persist across clearSearchList, so an id seen in an earlier search reuses its
	 * existing AnchorItem unless clearSearchMap is called.
	 */
	private LinkedHashMap<Integer, AnchorItem> mAnchorMap;

	public AnchorSearchData() {
		super();

		mSearchList = new ArrayList<Integer>();
		mAnchorMap = new LinkedHashMap<Integer, AnchorItem>();
	}

	public ArrayList<Integer> getSearchList() {
		return mSearchList;
	}

	public int getSearchListItem(int position) {
		return mSearchList.get(position);
	}

	public int getSearchListSize() {
		return mSearchList.size();
	}

	public void addSearchList(int user_id) {
		mSearchList.add(Integer.valueOf(user_id));
	}

	public void clearSearchList() {
		mSearchList.clear();
	}

	public void clearSearchMap() {
		mAnchorMap.clear();
	}

	// Returns the cached item for the user, creating it on first access
	public AnchorItem getAnchorMap(int user_id) {
		AnchorItem mItem = mAnchorMap.get(user_id);
		if (mItem == null) {
			mItem = new AnchorItem();
			mItem.setUser_id(user_id);
			mAnchorMap.put(user_id, mItem);
		}
		return mItem;
	}

}
