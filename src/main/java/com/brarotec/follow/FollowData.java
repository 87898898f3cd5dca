/*
 * Keeps followed anchors as an ordered list of user ids plus a map from id to AnchorItem.
 * getAnchorMap creates and stores an item for an unknown id, and clearing the list leaves the map
 * intact, so parsed details are reused across refreshes.
 */
package com.brarotec.follow;

import com.brarotec.anchor.AnchorItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class FollowData
{
	private ArrayList<Integer> mFollowList = new ArrayList<Integer>();
	private LinkedHashMap<Integer , AnchorItem> mAnchorMap = new LinkedHashMap<Integer , AnchorItem>();

	public ArrayList<Integer> getFollowList()
	{
		return mFollowList;
	}

	public int getFollowListItem(int index)
	{
		return mFollowList.get(index);
	}

	public int getFollowListSize()
	{
		return mFollowList.size();
	}

	public void addFollowList(int user_id)
	{
		mFollowList.add(user_id);
	}

	public void clearFollowList()
	{
		mFollowList.clear();
	}

	public void removeFollowList(Integer user_id)
	{
		// The Integer parameter makes this remove by value, not the element at that index.
		mFollowList.remove(user_id);
	}

	public void clearFollowMap()
	{
		mAnchorMap.clear();
	}

	public AnchorItem getAnchorMap(int user_id)
	{
		AnchorItem item = mAnchorMap.get(user_id);
		if (item == null)
		{
			item = new AnchorItem();
			item.setUser_id(user_id);
			mAnchorMap.put(user_id , item);
		}
		return item;
	}
}
