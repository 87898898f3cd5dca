/*
 * Removes rows through the shared DataBaseHelper. Most methods pass a null where clause and so
 * empty a whole table, while the two message methods delete only the rows for one user and one
 * receiver.
 */
package org.brarotec.sql;

import static org.brarotec.sql.BaseClient.*;

import com.brarotec.msg.MsgItem;

public class DeleteSQLite {

	protected void deleteLoginInfo(DataBaseHelper mHelper) {
		mHelper.delete(TABLE_LOGIN, null, null);
	}

	protected void deleteBannerData(DataBaseHelper mHelper) {
		mHelper.delete(TABLE_BANNER, null, null);
	}

	protected void deleteAnchor(DataBaseHelper mHelper) {
		mHelper.delete(TABLE_ANCHOR, null, null);
	}

	protected void deleteAnchorLabel(DataBaseHelper mHelper) {
		mHelper.delete(TABLE_ANCHOR_LABEL, null, null);
	}

	protected void deleteRecommend(DataBaseHelper mHelper) {
		mHelper.delete(TABLE_RECOMMEND, null, null);
	}

	protected void deleteRecommendLabel(DataBaseHelper mHelper) {
		mHelper.delete(TABLE_RECOMMEND_LABEL, null, null);
	}

	protected void deleteFollow(DataBaseHelper mHelper) {
		mHelper.delete(TABLE_FOLLOW, null, null);
	}

	protected void deleteFollowLabel(DataBaseHelper mHelper) {
		mHelper.delete(TABLE_FOLLOW_LABEL, null, null);
	}

	protected void deleteMsgUser(DataBaseHelper mHelper, int user_id, MsgItem item) {
		// The clause is built from two ints; for example, user 7 and receiver 42 give "user_id = 7
		// AND receiver = 42". The message queries select rows by the same pair.
		mHelper.delete(TABLE_MSG_USER, "user_id = " + user_id + " AND receiver = " + item.getReceiver(), null);
	}

	protected void deleteMsgInfo(DataBaseHelper mHelper, int user_id, MsgItem item) {
		mHelper.delete(TABLE_MSG_INFO, "user_id = " + user_id + " AND receiver = " + item.getReceiver(), null);
	}

}
