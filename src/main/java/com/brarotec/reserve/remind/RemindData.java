/*
 * Holds an in-memory list of reservation reminder items. The response parser fills it, and the
 * reminder screen's logic sorts it and copies it. It only wraps an ArrayList with get, size, add
 * and clear.
 */
package com.brarotec.reserve.remind;

import com.brarotec.reserve.ReserveItem;

import java.util.ArrayList;

public class RemindData {
    
    private ArrayList<ReserveItem> mReserveList;
    
    public RemindData() {
        mReserveList = new ArrayList<ReserveItem>();
    }
    
    public ArrayList<ReserveItem> getReserveList() {
        return mReserveList;
    }
    
    public ReserveItem getReserveListItem(int position) {
        return mReserveList.get(position);
    }
    
    public int getReserveListSize() {
        return mReserveList.size();
    }
    
    public void addReserveList(ReserveItem mRecommend) {
        mReserveList.add(mRecommend);
    }
    
    public void clearReserveList() {
        mReserveList.clear();
    }
    
}
