/*
 * Keeps an ordered list of reply ids alongside a map from id to ReplyItem. The list carries the
 * order, and the map holds one item per id.
 */
package com.brarotec.shortvideo.info;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 提供回复数据
 */
public class ReplyData {
	// 回复ID集合
	private ArrayList<Integer> mReplyList;
	// 回复字典
	private LinkedHashMap<Integer, ReplyItem> mReplyMap;

	public ReplyData() {
		mReplyList = new ArrayList<Integer>();
		mReplyMap = new LinkedHashMap<Integer, ReplyItem>();
	}

	public ArrayList<Integer> getReplyList() {
		return mReplyList;
	}

	public int getReplyListItem(int index) {
		return mReplyList.get(index);
	}

	public int getReplyListSize() {
		return mReplyList.size();
	}

	public void addReplyList(int index, int reply_id) {
		mReplyList.add(index, reply_id);
	}

	public void addReplyList(int reply_id) {
		mReplyList.add(reply_id);
	}

	/**
	 * Takes an Integer, so List.remove(Object) removes the first equal id rather than the element
	 * at that index.
	 */
	public void removeReplyList(Integer reply_id) {
		mReplyList.remove(reply_id);
	}

	public void clearReplyList() {
		mReplyList.clear();
	}

	/**
	 * Never returns null: a missing id gets a new ReplyItem stored under it, but the id is not
	 * added to the list.
	 */
	public ReplyItem getReplyMap(int reply_id) {
		ReplyItem item = mReplyMap.get(reply_id);
		if (item == null) {
			item = new ReplyItem();
			item.setReply_id(reply_id);
			mReplyMap.put(reply_id, item);
		}
		return item;
	}
}
