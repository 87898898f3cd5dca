/*
 * Copies a login or message object's getters into ContentValues keyed by BaseClient's column names
 * and inserts one row per call. The message inserts take the owning user id as a separate argument
 * rather than from the item, matching the user_id filter used by the queries and deletes.
 */
package org.brarotec.sql;

import static org.brarotec.sql.BaseClient.*;

import android.content.ContentValues;

import com.brarotec.login.LoginItem;
import com.brarotec.msg.MsgItem;

public class InsertSQLite {

	protected boolean insertLoginItem(DataBaseHelper mHelper,LoginItem item) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put(user_id, item.getUser_id());
		values.put(password, item.getPassword());
		values.put(phone, item.getPhone());
		values.put(login_type, item.getLogin_type());
		values.put(time, item.getTime());
		values.put(access_token, item.getAccess_token());
		values.put(openid, item.getOpenid());
		values.put(refresh_token, item.getRefresh_token());
		values.put(unionid, item.getUnionid());
		// insert returns the new row id, or -1 on failure, so a positive id means the row was
		// stored.
		return mHelper.insert(TABLE_LOGIN, ROW_ID, values) > 0;
	}

	protected void insertMsgUser(DataBaseHelper mHelper, int user_id, MsgItem item) {
		ContentValues values = new ContentValues();
		values.clear();
		// The user_id parameter hides the imported column constant, so the column name must be
		// qualified here.
		values.put(BaseClient.user_id, user_id);
		values.put(receiver, item.getReceiver());
		values.put(rname, item.getRname());
		values.put(rhpic, item.getRurl());
		values.put(time, item.getTime());
		values.put(read_size, item.getRead_size());
		values.put(type, item.getType());
		values.put(scontent, item.getContent());
		mHelper.insert(TABLE_MSG_USER, ROW_ID, values);
	}

	protected long insertMsgInfo(DataBaseHelper mHelper, int user_id, MsgItem item) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put(BaseClient.user_id, user_id);
		values.put(receiver, item.getReceiver());
		values.put(sender, item.getSender());
		values.put(time, item.getTime());
		values.put(type, item.getType());
		values.put(is_play, item.getIs_play());
		values.put(send_status, item.getSend_status());
		values.put(down_status, item.getDown_status());
		values.put(scontent, item.getContent());
		// The returned row id is the _id that queryMsgInfo later uses as this message's key, or -1
		// if the insert failed.
		return mHelper.insert(TABLE_MSG_INFO, ROW_ID, values);
	}

}
