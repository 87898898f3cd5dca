/*
 * Creates the week and month ranking fragments once and routes each received ranking list by type.
 * Type 1 goes to the week page, type 2 to the month page, and any other type is ignored.
 */
package com.brarotec.ranking.regal;

public class RegalLogic {

	private WeekRegalFragment mWeekRegal;
	private MonthRegalFragment mMonthRegal;

	public RegalLogic(RegalFragment mFragment) {

		mWeekRegal = new WeekRegalFragment();
		mMonthRegal = new MonthRegalFragment();
	}

	protected MonthRegalFragment getMonthRegal() {
		return mMonthRegal;
	}

	protected WeekRegalFragment getWeekRegal() {
		return mWeekRegal;
	}

	/**
	 * 收到排行榜用户列表
	 * 
	 * 其RankingData内容已填充
	 * 
	 * @param ranking_type
	 */
	protected void onRevGetRankingUserList(int ranking_type) {
		switch (ranking_type) {
		case 1:
			mWeekRegal.onRevGetRankingUserList();
			break;
		case 2:
			mMonthRegal.onRevGetRankingUserList();
			break;
		default:
			break;
		}
	}

}
