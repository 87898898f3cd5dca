/*
 * Keeps a chat's message row ids in display order, with a map from each row id to its MsgItem, and
 * a matching list and map keyed by user id. The lists hold order and the maps hold items. Unknown
 * keys passed to getMsgMap or getMsgUserMap create an empty item and store it.
 */
package com.brarotec.msg;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class MsgData {

	/**
	 * Adds are not checked for duplicates; containsMsgList lets callers check first.
	 */
	private ArrayList<Long> mMsgList;
	private LinkedHashMap<Long, MsgItem> mMsgMap;

	private ArrayList<Integer> mMsgUserList;
	private LinkedHashMap<Integer, MsgItem> mMsgUserMap;

	public MsgData() {
		mMsgList = new ArrayList<Long>();
		mMsgMap = new LinkedHashMap<Long, MsgItem>();

		mMsgUserList = new ArrayList<Integer>();
		mMsgUserMap = new LinkedHashMap<Integer, MsgItem>();
	}

	public ArrayList<Long> getMsgList() {
		return mMsgList;
	}

	public int getMsgListSize() {
		return mMsgList.size();
	}

	public long getMsgListItem(int index) {
		return mMsgList.get(index);
	}

	public void addMsgList(long row_id) {
		mMsgList.add(row_id);
	}

	/**
	 * Inserts at index and shifts later ids one place right.
	 */
	public void addMsgList(int index, long row_id) {
		mMsgList.add(index, row_id);
	}

	/**
	 * Clears only the order; items already in mMsgMap stay there.
	 */
	public void clearMsgList() {
		mMsgList.clear();
	}

	public boolean containsMsgList(long row_id) {
		return mMsgList.contains(row_id);
	}

	/**
	 * An unknown row id creates an item with only that row id set, stores it and returns it.
	 */
	public MsgItem getMsgMap(long row_id) {
		MsgItem mItem = mMsgMap.get(row_id);
		if (mItem == null) {
			mItem = new MsgItem();
			mItem.setRow_id(row_id);
			mMsgMap.put(row_id, mItem);
		}
		return mItem;
	}

	public void putMsgMap(MsgItem item) {
		mMsgMap.put(item.getRow_id(), item);
	}

	public ArrayList<Integer> getMsgUserList() {
		return mMsgUserList;
	}

	public int getMsgUserListItem(int index) {
		return mMsgUserList.get(index);
	}

	public int getMsgUserListSize() {
		return mMsgUserList.size();
	}

	public void addMsgUserList(int user_id) {
		mMsgUserList.add(user_id);
	}

	public void clearMsgUserList() {
		mMsgUserList.clear();
	}

	/**
	 * The Integer parameter makes this remove the first equal value, not the element at that
	 * index.
	 */
	public void removeMsgUserList(Integer user_id) {
		mMsgUserList.remove(user_id);
	}

	/**
	 * An unknown user id creates and stores an item with only its receiver set.
	 */
	public MsgItem getMsgUserMap(int user_id) {
		MsgItem mItem = mMsgUserMap.get(user_id);
		if (mItem == null) {
			mItem = new MsgItem();
			mItem.setReceiver(user_id);
			mMsgUserMap.put(user_id, mItem);
		}
		return mItem;
	}
}
