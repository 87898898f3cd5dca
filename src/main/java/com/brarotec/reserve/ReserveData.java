/*
 * Tracks an ordered list of log ids and a map from id to ReserveItem, and decides whether an item
 * may be accepted by testing its time window against each other accepted item in the list.
 * getLogMap creates and stores a blank item for any unknown id, so lookups never return null.
 */
package com.brarotec.reserve;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.brarotec.data.MyApplication;

/**
 * 我的约伴数据
 * 
 */
public class ReserveData {

	/** 约伴列表 */
	private ArrayList<Integer> mLogList = new ArrayList<>();
	/** 约伴映射列表 */
	private LinkedHashMap<Integer, ReserveItem> mLogMap = new LinkedHashMap<>();

	/** 获取约伴列表 */
	public ArrayList<Integer> getLogList() {
		return mLogList;
	}

	/** 获取约伴列表大小 */
	public int getLogListSize() {
		return mLogList.size();
	}

	/** 获取约伴列表Item */
	public int getLogListItem(int index) {
		return mLogList.get(index);
	}

	/** 添加约伴列表 */
	public void addLogList(int logid) {
		mLogList.add(logid);
	}

	/** 移除所有约伴列表 */
	public void clearLogList() {
		mLogList.clear();
	}

	/** 获取约伴数据Map */
	public ReserveItem getLogMap(int logid) {

		// A missing id gets a new item holding only its log id.
		ReserveItem item = mLogMap.get(logid);
		if (null == item) {
			item = new ReserveItem();
			item.setLog_id(logid);
			mLogMap.put(logid, item);
		}

		return item;
	}

	/** 是否可以接受约伴 */
	public boolean isAcceptReserve(MyApplication mApp, ReserveItem item) {

		// is_time为2时不做约伴冲突检测
		if (item.getIs_time() == 2) {
			return true;
		}

		for (int i = 0; i < mLogList.size(); i++) {

			int log_id = mLogList.get(i);
			if (log_id != item.getLog_id()) {
				// Only other listed items that are accepted (isaccept 1) and whose is_time is not
				// 2 can conflict.
				ReserveItem mItem = getLogMap(log_id);
				if (mItem.getIs_time() != 2 && mItem.getIsaccept() == 1) {

					long[] times = getReserveTime(mApp, item);
					long[] times_i = getReserveTime(mApp, mItem);

					// Touching windows still conflict: [100,400] and [400,700] pass neither test.
					if (times[1] < times_i[0] || times[0] > times_i[1]) {
						// 结束时间<小于开始时间
						// 开始时间>大于结束时间
						continue;
					}

					return false;
				}
			}
		}

		return true;

	}

	/** 获取约伴详细信息钟时间[开始时间,结束时间] */
	protected long[] getReserveTime(MyApplication mApp, ReserveItem item) {

		long[] time = new long[2];

		// 立即约伴
		if (item.getIs_time() == 0) {
			time[0] = mApp.getSystermTime();
			// Duration is ttime times 60, so a ttime of 5 adds 300.
			time[1] = time[0] + item.getTtime() * 60;
		}
		// 预约约伴，拒绝订单，成功订单
		else {
			time[0] = item.getStime();
			time[1] = item.getStime() + item.getTtime() * 60;
		}

		return time;

	}

}
