/*
 * Holds event ids in display order alongside a map from id to EventItem. The list and the map are
 * updated separately, so callers add the id to the list and put the item in the map themselves.
 */
package com.brarotec.event;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class EventData {

	private ArrayList<Integer> mEventList;
	private LinkedHashMap<Integer, EventItem> mEventMap;

	public EventData() {
		mEventList = new ArrayList<Integer>();
		mEventMap = new LinkedHashMap<Integer, EventItem>();
	}

	public ArrayList<Integer> getEventList() {
		return mEventList;
	}

	public int getEventListSize() {
		return mEventList.size();
	}

	public int getEventListItem(int index) {
		return mEventList.get(index);
	}

	public void addEventList(int id) {
		mEventList.add(id);
	}

	public void addEventList(int index, int id) {
		mEventList.add(index, id);
	}

	public void clearEventList() {
		mEventList.clear();
	}

	/**
	 * When no item exists for the id, a blank item carrying only that id is created and stored, so
	 * lookups never return null.
	 */
	public EventItem getEventMap(int id) {
		EventItem item = mEventMap.get(id);
		if (item == null) {
			item = new EventItem();
			item.setId(id);
			mEventMap.put(id, item);
		}
		return item;
	}

	public void putEventMap(EventItem item) {
		mEventMap.put(item.getId(), item);
	}
}
