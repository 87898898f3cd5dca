/*
 * Keeps the recharge and income level tiers in one process-wide instance and turns a user's
 * running total into a level. Received tier lists are parsed by LevelPackage into the shared
 * LevelData and then sorted by level in ascending order. getLevelInfo later walks that sorted
 * list, so it sees tiers only after a list has been received.
 */
package com.brarotec.level;

import android.content.Context;

import java.util.Collections;

/**
 * <p>
 * Title: LevelLogic
 * </p>
 * <p>
 * Description: 等级逻辑层
 * </p>
 * <p/>
 */

public class LevelLogic {

	/**
	 * 充值等级
	 */
	public static final int recharge_type = 1;
	/**
	 * 收入等级
	 */
	public static final int income_type = 2;
	private LevelData mLevelData = new LevelData();
	private LevelPackage mPackage = LevelPackage.getInstance();
	private static volatile LevelLogic mLogic = null;

	private LevelLogic(Context mContext) {

	}

	/**
	 * 获取单例
	 * 
	 * @param mContext
	 * @return 单例
	 */
	public static synchronized LevelLogic getInstance(Context mContext) {
		if (mLogic == null) {
			mLogic = new LevelLogic(mContext);
		}
		return mLogic;
	}

	/**
	 * 对等级列表重新排序
	 * 
	 * @param type
	 */
	protected void onSortCompare(int type) {
		try {
			// Sorting failures are swallowed, leaving the list in received order.
			Collections.sort(mLevelData.getLevel(type), new LevelComparator());
		} catch (Exception e) {
		}
	}

	/**
	 * 解析接收包函数
	 * 
	 * @param mData
	 */
	public void onRevGetLevelValueRelationList(String mData) {
		// A reply that fails to parse or lacks a type yields 0, which getLevel maps to the
		// recharge list, so that list is the one re-sorted.
		int type = mPackage.onRevGetLevelValueRelationList(mData, mLevelData);
		onSortCompare(type);

	}

	/**
	 * 获取等级信息
	 * 
	 * @param type
	 * @param value
	 * @return
	 */
	public Level getLevelInfo(int type, int value) {
		Level level = new Level();
		// With no tiers loaded for this type, the new Level is returned unchanged.
		if (mLevelData.getLevelSize(type) > 0) {
			LevelItem item_0 = mLevelData.getLevelItem(type, 0);
			// Below the first threshold the user is level 1; e.g. first tier value 100 and total
			// 50 gives level 1, with 100 as the next target.
			if (item_0.getValue() > value) {
				level.setLevel(1);
				level.setNumber(0);
				level.setNext_level(item_0.getLevel() + 1);
				level.setNext_number(item_0.getValue());
			} else {
				// The loop never stops early: each tier whose value is at most the total
				// overwrites the result, so the last such tier in list order wins. With tiers
				// (level 1, 100), (2, 300), (3, 600) and a total of 350, it ends at level 3 with
				// next level 4 at 600.
				for (int i = 0; i < mLevelData.getLevelSize(type); i++) {
					LevelItem item = mLevelData.getLevelItem(type, i);
					if (item.getValue() <= value) {
						level.setLevel(item.getLevel() + 1);
						level.setNumber(item.getValue());
						if (i < mLevelData.getLevelSize(type) - 1) {
							LevelItem next_item = mLevelData.getLevelItem(type,
									i + 1);
							level.setNext_level(next_item.getLevel() + 1);
							level.setNext_number(next_item.getValue());
						} else {
							// On the last tier the next level and target repeat the current level
							// and that tier's value.
							level.setNext_level(item.getLevel() + 1);
							level.setNext_number(item.getValue());
						}
					}
				}
			}
		}
		return level;
	}

}
