/*
 * Holds a title, empty by default, and an ordered list of ClickItem entries added one at a time.
 */
package org.brarotec.dialog;

import java.util.ArrayList;

public class ClickData {
	
	private ArrayList<ClickItem> mClickItemList = new ArrayList<ClickItem>();
	private String title = "";
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	/**
	 * Returns the backing list itself, so additions or removals made through it change this
	 * object.
	 */
	public ArrayList<ClickItem> getClickItemList(){
		return mClickItemList;
	}
	
	public int getClickItemListSize(){
		return mClickItemList.size();
	}

	/**
	 * Reads the list by index directly, so an index outside 0 to size-1 throws
	 * IndexOutOfBoundsException.
	 */
	public ClickItem getClickItemList(int index){
		return mClickItemList.get(index);
	}
	
	public void addClickItemList(ClickItem item){
		mClickItemList.add(item);
	}

}
