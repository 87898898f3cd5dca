package com.brarotec.level;

import java.util.ArrayList;

/**
 * <p>
 * Title: LevelData
 * </p>
 * <p>
 * Description: 等级列表
 * </p>
 * <p/>
 */

public class LevelData {

	/**
	 * 充值等级数据
	 */
	private ArrayList<LevelItem> mRecharge = new ArrayList<LevelItem>();
	/**
	 * 收入等级数据
	 */
	private ArrayList<LevelItem> mIncome = new ArrayList<LevelItem>();

	/**
	 * 通过等级类型获取等级列表
	 * 
	 * @param type
	 * @return 等级列表
	 * @see LevelLogic recharge_type 1 充值类型
	 * @see LevelLogic income_type 2 收入类型
	 */
	public ArrayList<LevelItem> getLevel(int type) {
		// Type 1 is recharge, 2 is income, and any other value falls back to the recharge list.
		// The stored list itself is returned, so sorting it reorders the held data.
		ArrayList<LevelItem> mRecharge;
		switch (type) {
		case 1:
			mRecharge = this.mRecharge;
			break;
		case 2:
			mRecharge = this.mIncome;
			break;

		default:
			mRecharge = this.mRecharge;
			break;
		}
		return mRecharge;
	}

	/**
	 * 根据等级类型和索引获取等级列表的等级项
	 * 
	 * @param type
	 * @param index
	 * @return 等级项
	 */
	public LevelItem getLevelItem(int type, int index) {
		// The index must be within the chosen list, or ArrayList.get throws.
		LevelItem item;
		switch (type) {
		case 1:
			item = mRecharge.get(index);
			break;
		case 2:
			item = mIncome.get(index);
			break;

		default:
			item = mRecharge.get(index);
			break;
		}

		return item;
	}

	/**
	 * 通过等级类型获取等级列表大小
	 * 
	 * @param type
	 * @return 等级列表大小
	 */
	public int getLevelSize(int type) {
		int size;
		switch (type) {
		case 1:
			size = mRecharge.size();
			break;
		case 2:
			size = mIncome.size();
			break;

		default:
			size = mRecharge.size();
			break;
		}

		return size;
	}

	/**
	 * 向列表中添加等级项
	 * 
	 * @param type
	 * @param item
	 */
	public void addLevel(int type, LevelItem item) {
		// Unlike the getters, unknown types are ignored here rather than sent to the recharge
		// list.
		switch (type) {
		case LevelLogic.recharge_type:
			mRecharge.add(item);
			break;
		case LevelLogic.income_type:
			mIncome.add(item);
			break;
		default:
			break;
		}
	}

	/**
	 * 根据等级类型清空等级列表
	 * 
	 * @param type
	 */
	public void clearRecharge(int type) {
		// Despite the name, this clears the list for the given type. Unknown types clear nothing.
		switch (type) {
		case 1:
			mRecharge.clear();
			break;
		case 2:
			mIncome.clear();
			break;

		default:
			break;
		}
	}
}
