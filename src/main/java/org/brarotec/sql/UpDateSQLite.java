/*
 * Changes existing rows in the login, message-user and message-info tables by passing
 * ContentValues and a where clause to the helper's update method. Some methods pass ids as bound
 * string arguments; others concatenate a numeric id into the where clause and pass null arguments.
 * Only the two login methods return a result, which is true when the value update returns is
 * non-zero.
 */
package org.brarotec.sql;

import android.content.ContentValues;

import com.brarotec.msg.MsgItem;

public class UpDateSQLite {

	
	protected boolean updateLoginPassword(DataBaseHelper mHelper, int user_id, String password) {

		final ContentValues contentValues = new ContentValues();
		contentValues.clear();
		contentValues.put("password", password);

		// The id is sent as its decimal string, for example 42 becomes "42", and is matched
		// through the "?" placeholder.
		long net = mHelper.update(
				"t_login",
				contentValues,
				"user_id = ? ",
				new String[] { new StringBuilder(String.valueOf(user_id))
						.toString() });
		return net != 0;
	}

	/**
	 * Writes all four token columns together for the one login row of user_id; a null argument is
	 * stored as NULL by ContentValues.
	 */
	protected boolean updateLoginToken(DataBaseHelper mHelper, int user_id,
			String access_token, String openid, String refresh_token,
			String unionid) {

		final ContentValues contentValues = new ContentValues();
		contentValues.clear();
		contentValues.put("access_token",
				access_token);
		contentValues.put("openid", openid);
		contentValues.put("refresh_token",
				refresh_token);
		contentValues.put("unionid", unionid);

		long net = mHelper.update(
				"t_login",
				contentValues,
				"user_id = ? ",
				new String[] { new StringBuilder(String.valueOf(user_id))
						.toString() });
		return net != 0;
	}

	/**
	 * 清空消息数量.
	 * 
	 * @param user_id
	 *            用户id.
	 * @param receiver
	 *            聊天人id.
	 */
	protected void updateMsgUserRead(DataBaseHelper mHelper, int user_id,int receiver) {

		final ContentValues contentValues = new ContentValues();
		contentValues.clear();
		// Resets the unread count for only the conversation whose user_id and receiver both match.
		contentValues.put("read_size", 0);

		mHelper.update("t_msg_user",contentValues,
						"user_id = ? AND receiver = ? ",
						new String[] {new StringBuilder(String.valueOf(user_id)).toString(),
								new StringBuilder(String.valueOf(receiver)).toString()});
		
	}

	/**
	 * Changes only type and scontent, keyed by the item's own receiver rather than by a separate
	 * argument.
	 */
	protected void updateMsgUserContent(DataBaseHelper mHelper, int user_id,MsgItem item) {

		final ContentValues contentValues = new ContentValues();
		contentValues.clear();
		contentValues.put("type",item.getType());
		contentValues.put("scontent",item.getContent());

		mHelper.update("t_msg_user",contentValues,
						"user_id = ? AND receiver = ? ",
						new String[] { new StringBuilder(String.valueOf(user_id)).toString(),
									   new StringBuilder(String.valueOf(item.getReceiver()))
										.toString() });
	}

	
	/**
	 * 更新消息记录内容.
	 */
	protected void updateMsgInfo(DataBaseHelper mHelper, int user_id,MsgItem item) {

		final ContentValues contentValues = new ContentValues();
		contentValues.clear();
		
		contentValues.put("sender", item.getSender());
		contentValues.put("time", item.getTime());
		contentValues.put("type", item.getType());
		contentValues.put("is_play", item.getIs_play());
		contentValues.put("send_status", item.getSend_status());
		contentValues.put("down_status", item.getDown_status());
		contentValues.put("scontent",item.getContent());
		
		// The row id is numeric and is concatenated directly; for example row id 15 yields "_id =
		// 15", so no bound arguments are needed.
		mHelper.update("t_msg_info", contentValues,
				"_id =  "+ item.getRow_id() ,
				null);
	}
	

	/**
	 * 更新消息状态.
	 * 
	 * @param row_id
	 *            消息记录id.
	 * @param send_status
	 *            发送状态.
	 */
	protected void updateMsgInfoStatus(DataBaseHelper mHelper,long row_id, int send_status) {

		final ContentValues contentValues = new ContentValues();
		contentValues.clear();
		
		contentValues.put("send_status",send_status);
		
		mHelper.update( "t_msg_info", contentValues, 
				"_id =  " + row_id, 
				null);
	}
	
	/**
	 * 将仍在发送中的消息 (send_status 0) 标为失败 (2).
	 * 
	 * @param userId
	 *            用户id.
	 */
	protected void updateMsgInfoFailure(DataBaseHelper mHelper, int userId) {

		final ContentValues contentValues = new ContentValues();

		contentValues.clear();
		contentValues.put("send_status", 2);
		
		// Affects every row for this user whose send_status is still 0, setting each to 2.
		mHelper.update(
				"t_msg_info",
				contentValues,
				"user_id =  " + userId
						+ " AND send_status =  0",
				null);
	}
	
	/**
	 * 更新聊天-单个列表.
	 * 
	 * @param user_id
	 *            用户id.
	 * @param item
	 *            聊天记录.
	 */
	protected void updateMsgUser(DataBaseHelper mHelper, int user_id,MsgItem item) {

		final ContentValues contentValues = new ContentValues();
		contentValues.clear();

		contentValues.put("rname", item.getRname());
		contentValues.put("rhpic", item.getRurl());
		contentValues.put("time", item.getTime());
		contentValues.put("read_size", item.getRead_size());
		contentValues.put("type", item.getType());
		contentValues.put("scontent", item.getContent());
		
		// Rewrites the same six columns that StatementSQLite.updateMsgUser sets, matched on
		// user_id and the item's receiver.
		mHelper.update("t_msg_user",
				contentValues,
				"user_id = ? AND receiver = ? ",
				new String[] {
						new StringBuilder(String.valueOf(user_id)).toString(),
						new StringBuilder(String.valueOf(item.getReceiver())).toString() });
	}

	
}
