/*
 * Holds the ordered ids of the current list and a cache of AnchorItem details keyed by user id.
 * FansPackage fills both while parsing. getAnchorMap creates and stores an empty item for an
 * unknown id, so cached details outlive clears of the id list.
 */
package com.brarotec.fans;

import com.brarotec.anchor.AnchorItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class FansData {

	private ArrayList<Integer> mFollowList;
	private LinkedHashMap<Integer, AnchorItem> mAnchorMap;

	public FansData() {
		mFollowList = new ArrayList<Integer>();
		mAnchorMap = new LinkedHashMap<Integer, AnchorItem>();
	}

	/**
	 * 返回当前的关注列表
	 */
	public ArrayList<Integer> getFollowList() {
		return mFollowList;
	}

	public int getFollowListItem(int index) {
		return mFollowList.get(index);
	}

	public int getFollowListSize() {
		return mFollowList.size();
	}

	/**
	 * 添加一个用户id到关注列表
	 */
	public void addFollowList(int user_id) {
		mFollowList.add(user_id);
	}

	/**
	 * 清除关注列表
	 */
	public void clearFollowList() {
		mFollowList.clear();
	}
	
	public void removeFollowList(Integer user_id) {
		// Taking an Integer selects ArrayList.remove(Object), which drops the first matching id;
		// an int argument would remove by index instead.
		mFollowList.remove(user_id);
	}

	public void clearFollowMap() {
		mFollowList.clear();
	}

	/**
	 * 获取详细用户信息，不存在时新建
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
