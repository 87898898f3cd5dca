/*
 * Names the SQLite database file, its schema version, and the table and column names that the
 * insert, query and delete helpers build their statements from. Column constants are shared across
 * tables. For instance, user_id, time and pic_url each serve several tables, so renaming one
 * changes every table that uses it.
 */
package org.brarotec.sql;

public class BaseClient {

	/**
	 * Token and id columns of the login table, which also uses the columns listed under
	 * TABLE_LOGIN below.
	 */
	public static final String access_token = "access_token";
	public static final String openid = "openid";
	public static final String refresh_token = "refresh_token";
	public static final String unionid = "unionid";

	public static final String TABLE_LOGIN = "t_login";
	public static final String login_type = "login_type";
	public static final String password = "password";
	public static final String phone = "phone";
	public static final String time = "time";
	public static final String user_id = "user_id";

	public static final String TABLE_BANNER = "t_banner";
	public static final String line_url = "line_url";
	public static final String pic_url = "pic_url";
	public static final String title = "title";

	/**
	 * The three label tables each hold user_id and label pairs, read after their matching anchor,
	 * recommend or follow table.
	 */
	public static final String TABLE_ANCHOR_LABEL = "t_anchor_label";

	public static final String TABLE_RECOMMEND_LABEL = "t_recommend_label";

	public static final String TABLE_FOLLOW_LABEL = "t_follow_label";

	public static final String TABLE_ANCHOR = "t_anchor";
	public static final String user_name = "user_name";
	public static final String signature = "signature";
	public static final String star_level = "star_level";
	public static final String label = "label";

	public static final String TABLE_RECOMMEND = "t_recommend";

	public static final String TABLE_FOLLOW = "t_follow";

	/**
	 * Appended after a column name and a space to form an orderBy clause, as in "time DESC".
	 */
	public static final String ORDERBY_DESC = "DESC";
	public static final String ORDERBY_ASC = "ASC";

	public static final String TABLE_MSG_USER = "t_msg_user";
	public static final String receiver = "receiver";
	public static final String sname = "sname";
	public static final String read_size = "read_size";
	public static final String rname = "rname";
	public static final String rhpic = "rhpic";
	public static final String type = "type";
	public static final String scontent = "scontent";

	public static final String TABLE_MSG_INFO = "t_msg_info";
	public static final String sender = "sender";
	public static final String is_read = "is_read";
	public static final String is_play = "is_play";
	public static final String send_status = "send_status";
	public static final String down_status = "down_status";
	/**
	 * Used as the nullColumnHack on every insert, and read back in queryMsgInfo as each message's
	 * key.
	 */
	public static final String ROW_ID = "_id";

	public static final String DATABASE_NAME = "brarotec.db";
	/**
	 * Passed together with DATABASE_NAME to the open helper whenever openSqlHelper creates one.
	 */
	public static final int DATABASE_VERSION = 3;

}
