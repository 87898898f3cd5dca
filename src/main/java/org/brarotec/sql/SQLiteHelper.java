/*
 * Serializes all local database access for the app behind a single lazily created instance. Each
 * public method takes one shared lock, opens the shared DataBaseHelper, delegates the work to the
 * query, update, insert or delete helper, and closes the helper before releasing the lock. The
 * banner, anchor, recommend and follow writers replace the stored list: they delete the old rows
 * and then insert every item through a prepared StatementSQLite inside a transaction. The message
 * methods keep two tables in step: one row per message, and one row per conversation partner whose
 * read_size is added onto each time a message arrives.
 */
package org.brarotec.sql;

import android.content.Context;

import com.brarotec.anchor.AnchorData;
import com.brarotec.anchor.AnchorItem;
import com.brarotec.banner.BannerData;
import com.brarotec.follow.FollowData;
import com.brarotec.login.LoginItem;
import com.brarotec.msg.MsgData;
import com.brarotec.msg.MsgItem;
import com.brarotec.recommend.RecommendData;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class SQLiteHelper {
	
	/**
	 * Created on the first getInstance call; every later call returns this same object.
	 */
	private static SQLiteHelper mSqLiteHelper;
	/**
	 * Shared by every call and passed into each helper, which is why each method opens it, uses it
	 * and closes it while holding _writeLock.
	 */
	private DataBaseHelper mHelper;
	private QuerySQLite mQuery;
	private UpDateSQLite mUpDate;
	private InsertSQLite mInsert;
	private DeleteSQLite mDelete;
	/**
	 * A zero-length array used only as a monitor. Reads hold it too, so one call cannot close the
	 * shared helper while another call is still using it.
	 */
	private static final byte[] _writeLock = new byte[0];
	
	/**
	 * The four helpers hold no connection of their own; each method receives mHelper as an
	 * argument.
	 */
	private SQLiteHelper() {
		mHelper = new DataBaseHelper();
		mQuery = new QuerySQLite();
		mUpDate = new UpDateSQLite();
		mInsert = new InsertSQLite();
		mDelete = new DeleteSQLite();
	}
	
	public static SQLiteHelper getInstance() {
		if (mSqLiteHelper == null) {
			mSqLiteHelper = new SQLiteHelper();
		}
		return mSqLiteHelper;
	}
	
	/**
	 * 登录
	 * */
	public LoginItem queryLastLoginItem(Context mContext) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			// Opening the helper, querying and closing it all happen under the lock, so the
			// returned item is read from a connection that is not in use by any other call.
			LoginItem mLoginItem = mQuery.queryLastLoginItem(mHelper);
			mHelper.closeSqlHelper();
			return mLoginItem;
		}
	}
	
	public void updateLoginPassword(Context mContext, int user_id, String password) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateLoginPassword(mHelper, user_id, password);
			mHelper.closeSqlHelper();
		}
	}
	
	public void updateLoginToken(Context mContext, int user_id, String access_token,
			String openid, String refresh_token, String unionid) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateLoginToken(mHelper, user_id, access_token, openid, refresh_token, unionid);
			mHelper.closeSqlHelper();
		}
	}
	
	/**
	 * Deletes the stored login info before inserting, so the new item replaces it instead of
	 * sitting beside it; returns whatever the insert reports.
	 */
	public boolean insertLoginInfo(Context mContext, LoginItem mItem) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteLoginInfo(mHelper);
			boolean result = mInsert.insertLoginItem(mHelper, mItem);
			mHelper.closeSqlHelper();
			return result;
		}
	}
	
	/**
	 * This overload only runs the delete and leaves no login info stored.
	 */
	public void insertLoginInfo(Context mContext) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteLoginInfo(mHelper);
			mHelper.closeSqlHelper();
		}
	}
	/**
	 * 广告
	 * */
	public void queryBannerData(Context mContext, BannerData mBannerData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryBannerData(mHelper, mBannerData);
			mHelper.closeSqlHelper();
		}
	}
	
	public void insertBannerData(Context mContext, BannerData mBannerData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			// The transaction begins before the delete, so the delete and the reinserts share one
			// transaction.
			mHelper.beginTransaction();
			mDelete.deleteBannerData(mHelper);
			try {
				// This local shadows the mInsert field. It is prepared once for the banner table
				// and reused for every row, then closed after the loop.
				StatementSQLite mInsert = new StatementSQLite();
				mInsert.onInit_InsertBanner(mHelper);
				for (int i = 0; i < mBannerData.getBannerListSize(); i++) {
					mInsert.insertBannerItem(mBannerData.getBannerListItem(i));
				}
				mInsert.close();
			}
			catch(Exception e) {}
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * 推荐
	 * */
	public void queryAnchor(Context mContext, AnchorData mAnchorData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			// Items are read first and labels second, both into the same AnchorData.
			mQuery.queryAnchor(mHelper, mAnchorData);
			mQuery.queryAnchorLabel(mHelper, mAnchorData);
			mHelper.closeSqlHelper();
		}
	}
	
	public void insertAnchor(Context mContext, AnchorData mAnchorData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			mDelete.deleteAnchor(mHelper);
			mDelete.deleteAnchorLabel(mHelper);
			try {
				StatementSQLite mInsert = new StatementSQLite();
				mInsert.onInit_InsertAnchor(mHelper);
				StatementSQLite mLableInsert = new StatementSQLite();
				mLableInsert.onInit_InsertAnchorLabel(mHelper);
				AnchorItem mAnchorItem;
				for (int i = 0; i < mAnchorData.getAnchorListSize(); i++) {
					// getAnchorListItem(i) supplies the key, and getAnchorMap turns that key into
					// the AnchorItem to write.
					mAnchorItem = mAnchorData.getAnchorMap(mAnchorData.getAnchorListItem(i));
					mInsert.insertAnchorItem(mAnchorItem);
					for (int j = 0; j < mAnchorItem.getLabelListSize(); j++) {
						// Each label row carries its anchor's user_id, which is the only link back
						// to the t_anchor row.
						mLableInsert.insertAnchorLabel(mAnchorItem.getUser_id(), mAnchorItem.getLabelListItem(j));
					}
				}
				mInsert.close();
				mLableInsert.close();
			}
			catch (Exception e) {}
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}
	
	public void queryRecommend(Context mContext, RecommendData mRecommendData) {
		synchronized(_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryRecommend(mHelper, mRecommendData);
			mQuery.queryRecommendLabel(mHelper, mRecommendData);
			mHelper.closeSqlHelper();
		}
	}
	
	/**
	 * Follows the same steps as insertAnchor, but writes to the recommend item and label
	 * statements.
	 */
	public void insertRecommend(Context mContext, RecommendData mRecommendData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			mDelete.deleteRecommend(mHelper);
			mDelete.deleteRecommendLabel(mHelper);
			try {
				StatementSQLite mInsert = new StatementSQLite();
				mInsert.onInit_InsertRecommend(mHelper);
				StatementSQLite mLableInsert = new StatementSQLite();
				mLableInsert.onInit_InsertRecommendLabel(mHelper);
				AnchorItem mAnchorItem;
				for (int i = 0; i < mRecommendData.getRecommendListSize(); i++) {
					mAnchorItem = mRecommendData.getAnchorMap(mRecommendData.getRecommendListItem(i));
					mInsert.insertRecommendItem(mAnchorItem);
					for (int j = 0; j < mAnchorItem.getLabelListSize(); j++) {
						mLableInsert.insertRecommendLabel(mAnchorItem.getUser_id(), mAnchorItem.getLabelListItem(j));
					}
				}
				mInsert.close();
				mLableInsert.close();
			}
			catch (Exception e) {}
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * 关注
	 * */
	public void queryFollow(Context mContext, FollowData mFollowData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryFollow(mHelper, mFollowData);
			mQuery.queryFollowLabel(mHelper, mFollowData);
			mHelper.closeSqlHelper();
		}
	}
	
	/**
	 * Follows the same steps as insertAnchor, but writes to the follow item and label statements.
	 */
	public void insertFollow(Context mContext, FollowData mFollowData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			mDelete.deleteFollow(mHelper);
			mDelete.deleteFollowLabel(mHelper);
			try {
				StatementSQLite mInsert = new StatementSQLite();
				mInsert.onInit_InsertFollow(mHelper);
				StatementSQLite mLableInsert = new StatementSQLite();
				mLableInsert.onInit_InsertFollowLabel(mHelper);
				AnchorItem mAnchorItem;
				for (int i = 0; i < mFollowData.getFollowListSize(); i++) {
					mAnchorItem = mFollowData.getAnchorMap(mFollowData.getFollowListItem(i));
					mInsert.insertFollowItem(mAnchorItem);
					for (int j = 0; j < mAnchorItem.getLabelListSize(); j++) {
						mLableInsert.insertFollowLabel(mAnchorItem.getUser_id(), mAnchorItem.getLabelListItem(j));
					}
				}
				mInsert.close();
				mLableInsert.close();
			}
			catch (Exception e) {}
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}
	
	/**
	 * 消息
	 * */
	public void insertMsg(Context mContext, int user_id, ArrayList<MsgItem> mList) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				// Maps each receiver that already has a conversation row for this user to its
				// stored read_size. It is read inside the transaction, before any insert.
				LinkedHashMap<Integer, Integer> mReceiver = 
						mQuery.queryMsgReceiver(mHelper, user_id);
				StatementSQLite mUserInsert = new StatementSQLite();
				mUserInsert.onInit_InsertMsgUser(mHelper);
				StatementSQLite mUpdateMsgUser = new StatementSQLite();
				mUpdateMsgUser.onInit_updateMsgUser(mHelper);
				StatementSQLite mInsertInfo = new StatementSQLite();
				mInsertInfo.onInit_InsertMsgInfo(mHelper);
				MsgItem mMsgItem;
				for (int i = 0; i < mList.size(); i++) {
					mMsgItem = mList.get(i);
					mInsertInfo.insertMsgInfo(user_id, mMsgItem);
					// For a known receiver, the stored count is added to the item's count and the
					// row is updated. The new total is written back into the map, so later items
					// in the batch keep adding to it. Example: a stored 3 plus an item of 2 makes
					// the row 5, and a following item of 1 makes it 6.
					if (mReceiver.containsKey(mMsgItem.getReceiver())) {
						int read_size = mReceiver.get(mMsgItem.getReceiver());
						mMsgItem.setRead_size(mMsgItem.getRead_size() + read_size);
						mUpdateMsgUser.updateMsgUser(user_id, mMsgItem);
						mReceiver.put(mMsgItem.getReceiver(), mMsgItem.getRead_size());
					} else {
						// Records the new receiver with the item's count. A later message to that receiver in
						// this batch then updates the row instead of inserting a second
						// conversation row.
						mReceiver.put(mMsgItem.getReceiver(), mMsgItem.getRead_size());
						mUserInsert.insertMsgUser(user_id, mMsgItem);
					}
				}
				mInsertInfo.close();
				mUserInsert.close();
				mUpdateMsgUser.close();
			}
			catch (Exception e) {}
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}
	
	public void insertMsgItem(Context mContext, int user_id, MsgItem mMsgItem) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			// A result of -1 means this user has no conversation row for the receiver yet.
			int read_size = mQuery.queryMsgReceiverSize(mHelper, user_id, mMsgItem.getReceiver());
			long row_id = mInsert.insertMsgInfo(mHelper, user_id, mMsgItem);
			// Puts the new message's row id on the item, which gives the caller the key that
			// updateMsgInfoStatus takes.
			mMsgItem.setRow_id(row_id);
			// Same accumulation as in the batch insert: the stored count plus the item's count,
			// then an update. Otherwise a new conversation row is inserted.
			if (read_size != -1) {
				mMsgItem.setRead_size(mMsgItem.getRead_size() + read_size);
				mUpDate.updateMsgUser(mHelper, user_id, mMsgItem);
			} else {
				mInsert.insertMsgUser(mHelper, user_id, mMsgItem);
			}
			mHelper.closeSqlHelper();
		}
	}
	
	public void updateMsgInfo(Context mContext, int user_id, MsgItem mMsgItem) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateMsgInfo(mHelper, user_id, mMsgItem);
			mHelper.closeSqlHelper();
		}
	}
	
	public void updateMsgInfoStatus(Context mContext, long row_id, int send_status) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateMsgInfoStatus(mHelper, row_id, send_status);
			mHelper.closeSqlHelper();
		}
	}
	
	public void updateMsgInfoFailure(Context mContext, int user_id) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateMsgInfoFailure(mHelper, user_id);
			mHelper.closeSqlHelper();
		}
	}
	
	public void queryMsgInfo(Context mContext, int user_id, int receiver, MsgData mData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryMsgInfo(mHelper, mContext, user_id, receiver, mData);
			mHelper.closeSqlHelper();
		}
	}
	
	public void queryMsgUser(Context mContext, int user_id, MsgData mData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryMsgUser(mHelper, user_id, mData);
			mHelper.closeSqlHelper();
		}
	}
	
	public void updateMsgUserRead(Context mContext, int user_id, int receiver) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateMsgUserRead(mHelper, user_id, receiver);
			mHelper.closeSqlHelper();
		}
	}
	
	public void deleteMsgUser(Context mContext, int user_id, MsgItem mItem) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			// Removes the conversation row first and then the message rows that the helpers match
			// from mItem.
			mDelete.deleteMsgUser(mHelper, user_id, mItem);
			mDelete.deleteMsgInfo(mHelper, user_id, mItem);
			mHelper.closeSqlHelper();
		}
	}
	
	public void deleteMsgInfo(Context mContext, int user_id, MsgItem mItem) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			// Rewrites the conversation row's content from mItem before its message row is
			// deleted.
			mUpDate.updateMsgUserContent(mHelper, user_id, mItem);
			mDelete.deleteMsgInfo(mHelper, user_id, mItem);
			mHelper.closeSqlHelper();
		}
	}
	
	public int queryMsgUserSize(Context mContext, int user_id) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			// The count is read under the lock and the helper is closed before the count is
			// returned.
			int result = mQuery.queryMsgUserSize(mHelper, user_id);
			mHelper.closeSqlHelper();
			return result;
		}
	}
}
