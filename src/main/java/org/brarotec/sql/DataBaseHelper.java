/*
 * Keeps one shared writable SQLite database and routes every read and write through it while
 * holding a single lock, so calls from different threads run one at a time. openSqlHelper must run
 * before any other method, because db stays null until then. closeSqlHelper closes both handles,
 * and a later openSqlHelper builds a fresh open helper and reopens the database. Query methods
 * return a Cursor that the caller owns and must close, since the lock covers only creating it.
 */
package org.brarotec.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class DataBaseHelper {

	/**
	 * Created lazily by getInstance, and every caller shares this object and the static handles
	 * below it.
	 */
	private static DataBaseHelper mDataBaseHelper = null;
	private static SQLiteOpenDataBaseHelper mDataBase = null;
	private static SQLiteDatabase db;
	/**
	 * Zero-length array that serves only as the monitor for every synchronized block in this
	 * class.
	 */
	private static final byte[] _writeLock = new byte[0];

	public static DataBaseHelper getInstance() {
		if (mDataBaseHelper == null) {
			mDataBaseHelper = new DataBaseHelper();
		}
		return mDataBaseHelper;
	}

	protected void openSqlHelper(Context mContext) {
		synchronized (_writeLock) {
			if (mDataBase == null)
				mDataBase = new SQLiteOpenDataBaseHelper(mContext, BaseClient.DATABASE_NAME, null, BaseClient.DATABASE_VERSION);

			// After closeSqlHelper, db is closed but still set, so the isOpen check is what
			// triggers a new getWritableDatabase call.
			if (db == null || !db.isOpen()) {
				db = mDataBase.getWritableDatabase();
			}
		}
	}

	protected void closeSqlHelper() {
		synchronized (_writeLock) {
			db.close();
			mDataBase.close();
			mDataBase = null;
		}
	}

	protected void beginTransaction() {
		synchronized (_writeLock) {
			db.beginTransaction();
		}
	}

	protected void endTransaction() {
		synchronized (_writeLock) {
			// Marks success before ending, so every transaction ended here commits whatever ran
			// since beginTransaction.
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}

	protected void execSQL(String sqlStr) {
		synchronized (_writeLock) {
			db.execSQL(sqlStr);
		}
	}

	protected Cursor getCursor(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
		synchronized (_writeLock) {
			return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
		}
	}

	protected Cursor getCursor(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
		synchronized (_writeLock) {
			return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
		}
	}
	
	protected Cursor getCursor(String sql) {
		synchronized (_writeLock) {
			return db.rawQuery(sql, null);
		}
	}

	protected long insert(String table, String nullColumnHack, ContentValues values) {
		synchronized (_writeLock) {
			return db.insert(table, nullColumnHack, values);
		}
	}

	protected int delete(String table, String whereClause, String[] whereArgs) {
		synchronized (_writeLock) {
			return db.delete(table, whereClause, whereArgs);
		}
	}

	protected int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		synchronized (_writeLock) {
			return db.update(table, values, whereClause, whereArgs);
		}
	}

	protected SQLiteStatement compileStatement(String sql) {
		synchronized (_writeLock) {
			return db.compileStatement(sql);
		}
	}

}
