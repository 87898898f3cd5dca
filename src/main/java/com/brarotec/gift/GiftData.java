/*
 * Holds the gift catalogue in memory: ordered lists of gift ids and gift class ids, maps from id
 * to item, and a lookup from gift name to id. The lists hold display order, while getGiftMap and
 * getGiftClassMap create an item the first time an id is looked up, so later callers fill and read
 * the same object. GiftLogic fills the displayed gift list from the first class's gift list.
 */
package com.brarotec.gift;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class GiftData {
	private ArrayList<Integer> mGiftClassList;
	private LinkedHashMap<Integer, GiftClassItem> mGiftClassMap;
	private ArrayList<Integer> mGiftList;
	private LinkedHashMap<Integer, GiftItem> mGiftMap;
	/**
	 * Maps a gift name to its id. putGiftName overwrites an earlier id if the same name is added
	 * again.
	 */
	private LinkedHashMap<String, Integer> mGiftName;

	public GiftData() {
		super();
		mGiftClassList = new ArrayList<Integer>();
		mGiftClassMap = new LinkedHashMap<Integer, GiftClassItem>();
		mGiftList = new ArrayList<Integer>();
		mGiftMap = new LinkedHashMap<Integer, GiftItem>();
		mGiftName = new LinkedHashMap<String, Integer>();
	}

	/**
	 * 礼物id
	 */
	public ArrayList<Integer> getGiftList() {
		// Returns the live list itself, so callers that change it also change this object's state.
		return mGiftList;
	}

	public int getGiftListItem(int index) {
		return mGiftList.get(index);
	}

	public int getGiftListSize() {
		return mGiftList.size();
	}

	public void addGiftList(int gift_id) {
		mGiftList.add(gift_id);
	}

	public void addAllGiftList(ArrayList<Integer> mGiftList) {
		this.mGiftList.addAll(mGiftList);
	}

	public void clearGiftList() {
		mGiftList.clear();
	}

	/**
	 * Lazily creates and stores an item holding only the id, so a lookup never returns null, and
	 * repeated lookups of one id return the same object.
	 */
	public GiftItem getGiftMap(int gift_id) {
		GiftItem item = mGiftMap.get(gift_id);
		if (item == null) {
			item = new GiftItem();
			item.setGift_id(gift_id);
			mGiftMap.put(gift_id, item);
		}
		return item;
	}

	/**
	 * 礼物分类id
	 */
	public ArrayList<Integer> getGiftClassList() {
		return mGiftClassList;
	}

	public int getGiftClassListItem(int index) {
		return mGiftClassList.get(index);
	}

	public int getGiftClassListSize() {
		return mGiftClassList.size();
	}

	public void addGiftClassList(int cid) {
		mGiftClassList.add(cid);
	}

	public void clearGiftClassList() {
		mGiftClassList.clear();
	}

	public GiftClassItem getGiftClassMap(int cid) {
		GiftClassItem item = mGiftClassMap.get(cid);
		if (item == null) {
			item = new GiftClassItem();
			item.setCid(cid);
			mGiftClassMap.put(cid, item);
		}
		return item;
	}

	public void putGiftName(String gift_name, int gift_id) {
		mGiftName.put(gift_name, gift_id);
	}

	/**
	 * 根据礼物名称 获取礼物id
	 */
	public int getGiftName(String gift_name) {
		// Returns 0 for a name that was never added.
		return mGiftName.containsKey(gift_name) ? mGiftName.get(gift_name) : 0;
	}
}
