/*
 * Defines the SQLite schema for the local cache. It covers a login table, a banner table, three
 * identically shaped anchor, recommend and follow tables that each have a label table linked by
 * user_id, and two message tables. onCreate builds every table, while upgrades only add or rebuild
 * the two message tables.
 */
package org.brarotec.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteOpenDataBaseHelper extends SQLiteOpenHelper {

	public SQLiteOpenDataBaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * Runs only when the database file is first created. Every statement uses CREATE TABLE IF NOT
	 * EXISTS, so the upgrade path can call the same methods without touching tables that already
	 * exist.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		createLogin(db);
		createBanner(db);
		createAnchor(db);
		createAnchorLabel(db);
		createRecommend(db);
		createRecommendLabel(db);
		createFollow(db);
		createFollowLabel(db);
		createMsgUser(db);
		createMsgInfo(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only the first matching branch runs. Coming from version 1 it creates the message
		// tables, which already have the current columns. Coming from version 2 it rebuilds them.
		if (oldVersion < 2 && newVersion >= 2) {
			updateTo2(db);
		} else if (oldVersion < 3 && newVersion >= 3) {
			updateTo3(db);
		}
	}
	
	// Downgrades keep the existing tables instead of failing
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
	
	private void updateTo2(SQLiteDatabase db) {
		createMsgUser(db);
		createMsgInfo(db);
	}
	
	private void updateTo3(SQLiteDatabase db) {
		// Each table is dropped before being recreated because CREATE TABLE IF NOT EXISTS would
		// keep the old column layout. All stored conversations and messages are lost in this step.
		db.execSQL("drop table t_msg_user");
		createMsgUser(db);
		db.execSQL("drop table t_msg_info");
		createMsgInfo(db);
	}
	
	private void createLogin(SQLiteDatabase db) {
		// In SQLite, _id INTEGER PRIMARY KEY aliases the rowid, so inserts that leave _id out get
		// a fresh id. The same holds for every table here.
		db.execSQL("CREATE TABLE IF NOT EXISTS t_login (_id INTEGER PRIMARY KEY," +
				"user_id INTEGER," +
				"phone VARCHAR," +
				"password VARCHAR," +
				"login_type INTEGER," +
				"access_token VARCHAR," +
				"openid VARCHAR," +
				"refresh_token VARCHAR," +
				"unionid VARCHAR," +
				"time INTEGER)");
	}
	
	private void createBanner(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS t_banner (_id INTEGER PRIMARY KEY," +
				"line_url VARCHAR," +
				"title VARCHAR," +
				"pic_url VARCHAR)");
	}
	
	/**
	 * Anchor, recommend and follow rows have identical columns, which is why SQLiteHelper fills
	 * each of them from an AnchorItem.
	 */
	private void createAnchor(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS t_anchor (_id INTEGER PRIMARY KEY," +
				"user_id INTEGER," +
				"user_name VARCHAR," +
				"pic_url VARCHAR," +
				"signature VARCHAR," +
				"star_level INTEGER)");
	}
	
	/**
	 * One row per label. It is tied to an anchor only by user_id, with no foreign key, so the two
	 * tables are deleted and rewritten together.
	 */
	private void createAnchorLabel(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS t_anchor_label (_id INTEGER PRIMARY KEY," +
				"user_id INTEGER," +
				"label VARCHAR)");
	}
	
	private void createRecommend(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS t_recommend (_id INTEGER PRIMARY KEY," +
				"user_id INTEGER," +
				"user_name VARCHAR," +
				"pic_url VARCHAR," +
				"signature VARCHAR," +
				"star_level INTEGER)");
	}
	
	private void createRecommendLabel(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS t_recommend_label (_id INTEGER PRIMARY KEY," +
				"user_id INTEGER," +
				"label VARCHAR)");
	}
	
	private void createFollow(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS t_follow (_id INTEGER PRIMARY KEY," +
				"user_id INTEGER," +
				"user_name VARCHAR," +
				"pic_url VARCHAR," +
				"signature VARCHAR," +
				"star_level INTEGER)");
	}
	
	private void createFollowLabel(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS t_follow_label (_id INTEGER PRIMARY KEY," +
				"user_id INTEGER," +
				"label VARCHAR)");
	}
	
	private void createMsgInfo(SQLiteDatabase db) {
		// One row per message. Its _id is the row id returned on insert and later used to update
		// send_status.
		db.execSQL("CREATE TABLE IF NOT EXISTS t_msg_info (_id INTEGER PRIMARY KEY," +
				"user_id INTEGER," +
				"receiver INTEGER," +
				"sender INTEGER," +
				"time INTEGER," +
				"type INTEGER," +
				"is_play INTEGER," +
				"down_status INTEGER," +
				"send_status INTEGER," +
				"scontent VARCHAR)");
	}
	
	private void createMsgUser(SQLiteDatabase db) {
		// One row per conversation partner. read_size is the running total that SQLiteHelper adds
		// to with each new message to that receiver.
		db.execSQL("CREATE TABLE IF NOT EXISTS t_msg_user (_id INTEGER PRIMARY KEY," +
				"user_id INTEGER," +
				"receiver INTEGER," +
				"rname VARCHAR," +
				"rhpic VARCHAR," +
				"time INTEGER," +
				"read_size INTEGER," +
				"type INTEGER," +
				"scontent VARCHAR)");
	}

}
