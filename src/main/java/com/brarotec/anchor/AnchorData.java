/*
 * Holds the anchor screen's state: an ordered list of user ids for display order, a map from id to
 * AnchorItem, and the banner and recommendation data. The list and map are cleared separately, so
 * clearing only the list keeps the items cached.
 */
package com.brarotec.anchor;

import com.brarotec.banner.BannerData;
import com.brarotec.recommend.RecommendData;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class AnchorData {
	private ArrayList<Integer> mAnchorList = new ArrayList<Integer>();
	private LinkedHashMap<Integer, AnchorItem> mAnchorMap = new LinkedHashMap<Integer, AnchorItem>();
	private RecommendData mRecommendData = new RecommendData();
	private BannerData mBanner = new BannerData();

	public ArrayList<Integer> getAnchorList() {
		return mAnchorList;
	}

	public int getAnchorListItem(int index) {
		return mAnchorList.get(index);
	}

	public int getAnchorListSize() {
		return mAnchorList.size();
	}

	public void addAnchorList(int user_id) {
		mAnchorList.add(user_id);
	}

	public void clearAnchorList() {
		this.mAnchorList.clear();
	}

	public void clearAnchorMap() {
		this.mAnchorMap.clear();
	}

	/**
	 * On a miss, creates and stores an item carrying just the id, so it never returns null;
	 * duplicate ids in the list share one item.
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

	public BannerData getBanner() {
		return mBanner;
	}

	public RecommendData getRecommendData() {
		return mRecommendData;
	}

}
