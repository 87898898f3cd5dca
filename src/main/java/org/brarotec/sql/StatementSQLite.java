/*
 * Compiles reusable SQLite statements for inserting banner, anchor, recommend, follow, label and
 * message rows, and for updating one message-user row. A single field holds the current compiled
 * statement. Each onInit_ method builds SQL from a table name and a column array, compiles it and
 * stores it there. The matching insert or update method then binds values by 1-based position and
 * executes it. An init call must therefore come before its insert or update method, each init
 * replaces the statement held, and bind positions must follow the order of the column array.
 */
package org.brarotec.sql;

import android.database.sqlite.SQLiteStatement;

import com.brarotec.anchor.AnchorItem;
import com.brarotec.banner.BannerItem;
import com.brarotec.msg.MsgItem;

public class StatementSQLite {

	/**
	 * The only compiled statement; it is null until an onInit_ method has run, and is replaced by
	 * each later one.
	 */
	private SQLiteStatement mStatement;

	// 关闭
	protected void close() {

		// Requires that an init method has run first, since the field is otherwise null.
		mStatement.close();
	}
	
	/**
	 * Builds the column list and the placeholder list side by side, so there is exactly one "?"
	 * per column; for example table t with {"a","b"} gives "insert into t(a,b) values(?,?)".
	 */
	private void onSQLiteInit_Insert(DataBaseHelper mHelper,String table, String[] clus) {
		
		/**
		 * insert into table(clus1,clus2,clus3) values(?,?,?)
		 * */
		StringBuffer values = new StringBuffer("values(");
		StringBuffer buffer = new StringBuffer("insert into ");
		buffer.append(table);
		buffer.append("(");
		for(int i = 0; i<clus.length; i++){
			buffer.append(clus[i]);
			values.append("?");
			// Adds a separator after every column except the last, so neither list ends with a
			// comma.
			if(i != clus.length - 1){
				buffer.append(",");
				values.append(",");
			}
		}
		// The trailing space keeps ")" apart from "values" when the two buffers are joined.
		buffer.append(") ");
		values.append(")");
		buffer.append(values);
		
		mStatement = mHelper.compileStatement(buffer.toString());
	}

	/**
	 * Placeholders are numbered in text order, set columns first and then where columns; for
	 * example clus {"a","b"} and where {"c"} give "update t set a = ? , b = ? WHERE c = ?", where
	 * c binds at position 3.
	 */
	private void onSQLiteInit_Update(DataBaseHelper mHelper,String table, String[] clus, String[] where) {
		/**
		 * update table set clus1 = ? , clus2 = ? WHERE where1 = ? AND where2 = ?
		 * 
		 * */
		
		StringBuffer buffer = new StringBuffer("update ");
		buffer.append(table);
		buffer.append(" set ");
		
		// The counter is shared by both loops; each for header resets it to 0.
		int i = 0;
		for(i = 0; i< clus.length; i++){
			buffer.append(clus[i]);
			buffer.append(" = ?");
			if(i != clus.length - 1){
				buffer.append(" , ");
			}
		}
	
		buffer.append(" WHERE ");
		
		for(i = 0; i < where.length ; i ++ ){
			buffer.append(where[i]);
			buffer.append(" = ?");
			if(i != where.length - 1){
				buffer.append(" AND ");
			}
		}
		
		mStatement = mHelper.compileStatement(buffer.toString());
	}

	
	protected void onInit_InsertBanner(DataBaseHelper mHelper) {

//		insert into t_banner(line_url, pic_url, title) values (?, ?, ?)
		String[] clus = {"line_url","pic_url","title"};
		onSQLiteInit_Insert(mHelper,"t_banner", clus);
	}
	
	
	/**
	 * Binds the three columns in the order given at init; executeInsert returns the new row id, or
	 * -1 on failure. Android's bindString rejects null, so each getter must return a non-null
	 * string.
	 */
	protected long insertBannerItem(BannerItem item) {

		mStatement.bindString(1, item.getLink_url());
		mStatement.bindString(2, item.getPic_url());
		mStatement.bindString(3, item.getTitle());
		return mStatement.executeInsert();
	}
	
	
	protected void onInit_InsertAnchor(DataBaseHelper mHelper) {

//		insert into t_anchor(user_id, user_name, pic_url, signature, star_level) values (?, ?, ?, ?, ?);
		String[] clus = {"user_id","user_name","pic_url","signature","star_level"};
		onSQLiteInit_Insert(mHelper,"t_anchor", clus);
	}
	
	/**
	 * Fills pic_url from getCoverpic and star_level from getIncome, matching the five columns
	 * compiled by onInit_InsertAnchor.
	 */
	protected long insertAnchorItem(AnchorItem item) {

		mStatement.bindLong(1, item.getUser_id());
		mStatement.bindString(2, item.getUser_name());
		mStatement.bindString(3, item.getCoverpic());
		mStatement.bindString(4, item.getSignature());
		mStatement.bindLong(5, item.getIncome());
		return mStatement.executeInsert();
	}

	protected void onInit_InsertAnchorLabel(DataBaseHelper mHelper) {

//		"insert into t_anchor_label(user_id, label) values (?, ?)"
		String[] clus = {"user_id","label"};
		onSQLiteInit_Insert(mHelper,"t_anchor_label", clus);
	}

	/**
	 * Adds one row per label, so a user with several labels needs one call per label, all on the
	 * same compiled statement.
	 */
	protected long insertAnchorLabel(int user_id, String label) {

		mStatement.bindLong(1, user_id);
		mStatement.bindString(2, label);
		return mStatement.executeInsert();
	}
	
	protected void onInit_InsertRecommend(DataBaseHelper mHelper) {

//		insert into t_recommend(user_id, user_name, pic_url, signature, star_level) values (?, ?, ?, ?, ?)
		String[] clus = {"user_id","user_name","pic_url","signature","star_level"};
		onSQLiteInit_Insert(mHelper,"t_recommend", clus);
	}
	
	/**
	 * Same binding layout as insertAnchorItem, but it is only valid after onInit_InsertRecommend.
	 */
	protected long insertRecommendItem(AnchorItem item) {

		mStatement.bindLong(1, item.getUser_id());
		mStatement.bindString(2, item.getUser_name());
		mStatement.bindString(3, item.getCoverpic());
		mStatement.bindString(4, item.getSignature());
		mStatement.bindLong(5, item.getIncome());
		return mStatement.executeInsert();
	}
	
	protected void onInit_InsertRecommendLabel(DataBaseHelper mHelper) {

//		"insert into t_recommend_label(user_id, label) values (?, ?)"
		String[] clus = {"user_id","label"};
		onSQLiteInit_Insert(mHelper,"t_recommend_label", clus);
	}

	protected long insertRecommendLabel(int user_id, String label) {

		mStatement.bindLong(1, user_id);
		mStatement.bindString(2, label);
		return mStatement.executeInsert();
	}
	
	protected void onInit_InsertFollow(DataBaseHelper mHelper) {

//		insert into t_follow(user_id, user_name, pic_url, signature, star_level) values (?, ?, ?, ?, ?)
		String[] clus = {"user_id","user_name","pic_url","signature","star_level"};
		onSQLiteInit_Insert(mHelper,"t_follow", clus);
	}
	
	/**
	 * Same binding layout as insertAnchorItem, but it is only valid after onInit_InsertFollow.
	 */
	protected long insertFollowItem(AnchorItem item) {

		mStatement.bindLong(1, item.getUser_id());
		mStatement.bindString(2, item.getUser_name());
		mStatement.bindString(3, item.getCoverpic());
		mStatement.bindString(4, item.getSignature());
		mStatement.bindLong(5, item.getIncome());
		return mStatement.executeInsert();
	}
	
	protected void onInit_InsertFollowLabel(DataBaseHelper mHelper) {

//		"insert into t_follow_label(user_id, label) values (?, ?)"
		String[] clus = {"user_id","label"};
		onSQLiteInit_Insert(mHelper,"t_follow_label", clus);
	}

	protected long insertFollowLabel(int user_id, String label) {

		mStatement.bindLong(1, user_id);
		mStatement.bindString(2, label);
		return mStatement.executeInsert();
	}
	
	protected void onInit_InsertMsgInfo(DataBaseHelper mHelper) {

//		insert into t_msg_info(user_id, receiver, sender, time, type, is_play, send_status, down_status,scontent) values (?, ?, ?, ?, ?, ?, ?, ?, ?)
		String[] clus = {"user_id","receiver","sender","time","type","is_play","send_status","down_status","scontent"};
		onSQLiteInit_Insert(mHelper,"t_msg_info", clus);
	}
	
	/**
	 * Nine positions match the nine columns compiled by onInit_InsertMsgInfo; user_id comes from
	 * the argument rather than the item, and the content goes to scontent.
	 */
	protected long insertMsgInfo(int user_id,MsgItem item) {

		mStatement.bindLong(1, user_id);
		mStatement.bindLong(2, item.getReceiver());
		mStatement.bindLong(3, item.getSender());
		mStatement.bindLong(4, item.getTime());
		mStatement.bindLong(5, item.getType());
		mStatement.bindLong(6, item.getIs_play());
		mStatement.bindLong(7, item.getSend_status());
		mStatement.bindLong(8, item.getDown_status());
		mStatement.bindString(9, item.getContent());
		return mStatement.executeInsert();
	}
	
	
	protected void onInit_InsertMsgUser(DataBaseHelper mHelper) {

//		insert into t_msg_user(user_id, receiver, rname, rhpic, time, read_size, type, scontent) values (?, ?, ?, ?, ?, ?, ?, ?)
		String[] clus = {"user_id","receiver","rname","rhpic","time","read_size","type","scontent"};
		onSQLiteInit_Insert(mHelper,"t_msg_user", clus);
	}
	
	/**
	 * Binds rhpic from getRurl and scontent from getContent; valid only after
	 * onInit_InsertMsgUser.
	 */
	protected long insertMsgUser(int user_id,MsgItem item) {

		mStatement.bindLong(1, user_id);
		mStatement.bindLong(2, item.getReceiver());
		mStatement.bindString(3, item.getRname());
		mStatement.bindString(4, item.getRurl());
		mStatement.bindLong(5, item.getTime());
		mStatement.bindLong(6, item.getRead_size());
		mStatement.bindLong(7, item.getType());
		mStatement.bindString(8, item.getContent());
		return mStatement.executeInsert();
	}
	
	public void onInit_updateMsgUser(DataBaseHelper mSQLite) {

//		update t_msg_user set rname = ? , rhpic = ?  , time = ? , read_size = ?, type = ?,scontent = ? WHERE user_id = ? AND receiver = ?
		String[] clus = {"rname","rhpic","time","read_size","type","scontent"};
		// These columns follow the six set columns, so they take positions 7 and 8.
		String[] where = {"user_id","receiver"};
		onSQLiteInit_Update(mSQLite,"t_msg_user", clus, where);
	}
	
	/**
	 * Positions 1 to 6 fill the set list and 7 to 8 fill the WHERE clause. execute() is used
	 * because an update returns no row id.
	 */
	public void updateMsgUser(int user_id, MsgItem item) {

		mStatement.bindString(1, item.getRname());
		mStatement.bindString(2, item.getRurl());
		mStatement.bindLong(3, item.getTime());
		mStatement.bindLong(4, item.getRead_size());
		mStatement.bindLong(5, item.getType());
		mStatement.bindString(6, item.getContent());
		mStatement.bindLong(7, user_id);
		mStatement.bindLong(8, item.getReceiver());
		mStatement.execute();
	}

}
