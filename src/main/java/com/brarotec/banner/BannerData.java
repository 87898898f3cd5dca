/*
 * Holds the ordered banner items that the pager adapter reads by position; callers add and clear
 * items, and getBannerList returns the live list itself.
 */
package com.brarotec.banner;

import java.util.ArrayList;

public class BannerData {

	private ArrayList<BannerItem> mBannerList = new ArrayList<BannerItem>();

	public ArrayList<BannerItem> getBannerList() {
		return mBannerList;
	}

	public int getBannerListSize(){
		return mBannerList.size();
	}
	
	public BannerItem getBannerListItem(int position) {
		return mBannerList.get(position);
	}

	public void addBannerList(BannerItem mBannerItem) {
		mBannerList.add(mBannerItem);
	}

	public void clearBannerList() {
		mBannerList.clear();
	}
}
