package com.brarotec.gift;

import java.util.ArrayList;

/**
 * One gift category and the ids of its gifts, in server order.
 */
public class GiftClassItem {

	private int cid = 0;
	private ArrayList<Integer> mGiftList = new ArrayList<Integer>();

	public void setCid(int cid) {
		this.cid = cid;
	}

	public ArrayList<Integer> getGiftList() {
		return mGiftList;
	}

	public void addGiftList(int gift_id) {
		mGiftList.add(gift_id);
	}

	public void clearGiftList() {
		mGiftList.clear();
	}

}
