/*
 * Creates and owns one month and one week ranking fragment and routes a ranking-list reply by its
 * type code: 3 goes to the week fragment, 4 to the month fragment, and any other code is ignored.
 */
package com.brarotec.ranking.goddess;

public class GoddessLogic {

	private WeekGoddessFragment mWeekRegal;
	private MonthGoddessFragment mMonthRegal;

	public GoddessLogic(GoddessFragment mFragment) {
		mMonthRegal = new MonthGoddessFragment();
		mWeekRegal = new WeekGoddessFragment();
	}

	protected MonthGoddessFragment getMonthGoddess() {
		return mMonthRegal;
	}

	protected WeekGoddessFragment getWeekGoddess() {
		return mWeekRegal;
	}

	protected void onRevGetRankingUserList(int ranking_type) {
		switch (ranking_type) {
		case 3:
			mWeekRegal.onRevGetRankingUserList();
			break;
		case 4:
			mMonthRegal.onRevGetRankingUserList();
			break;
		}
	}
}
