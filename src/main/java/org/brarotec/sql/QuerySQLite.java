/*
 * Reads rows back into the app's data holders. Each query fetches a Cursor through DataBaseHelper,
 * copies columns by position into items obtained from the holder by id, records the id order in
 * the holder's list, and closes the cursor. Column indexes follow the order of each columns array,
 * so the two must change together. The anchor, recommend and follow lists come in pairs: the main
 * query resets each item's labels, and the label query then appends them, so it must run second.
 * Message queries filter by user_id and, for a single conversation, also by receiver.
 */
package org.brarotec.sql;

import static org.brarotec.sql.BaseClient.*;

import android.content.Context;
import android.database.Cursor;

import com.brarotec.anchor.AnchorData;
import com.brarotec.anchor.AnchorItem;
import com.brarotec.banner.BannerData;
import com.brarotec.banner.BannerItem;
import com.brarotec.follow.FollowData;
import com.brarotec.login.LoginItem;
import com.brarotec.msg.MsgData;
import com.brarotec.msg.MsgItem;
import com.brarotec.msg.MsgPackage;
import com.brarotec.recommend.RecommendData;

import java.util.LinkedHashMap;

public class QuerySQLite {

	protected LoginItem queryLastLoginItem(DataBaseHelper mHelper) {
		LoginItem item = null;
		String[] columns = { phone, password, login_type, access_token, openid, refresh_token, time, user_id, unionid };
		// Sorting by time descending and reading only the first row makes the newest login win.
		// The method returns null when the table is empty.
		Cursor cursor = mHelper.getCursor(TABLE_LOGIN, columns, null, null, null, null, time + " " + ORDERBY_DESC);
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				String newphone = cursor.getString(0);
				String newpassword = cursor.getString(1);
				int newtype = cursor.getInt(2);
				String newaccess_token = cursor.getString(3);
				String newopenid = cursor.getString(4);
				String newrefresh_token = cursor.getString(5);
				long newtime = cursor.getLong(6);
				int newuser_id = cursor.getInt(7);
				String newunionid = cursor.getString(8);
				item = new LoginItem();
				item.setPhone(newphone);
				item.setPassword(newpassword);
				item.setLogin_type(newtype);
				item.setAccess_token(newaccess_token);
				item.setOpenid(newopenid);
				item.setRefresh_token(newrefresh_token);
				item.setTime(newtime);
				item.setUser_id(newuser_id);
				item.setUnionid(newunionid);
			}
		}
		cursor.close();
		return item;
	}

	protected void queryBannerData(DataBaseHelper mHelper, BannerData mBannerData) {
		String[] columns = { line_url, pic_url, title };
		Cursor cursor = mHelper.getCursor(TABLE_BANNER, columns, null, null, null, null, null);
		// Clearing first leaves the holder with exactly the table's rows in cursor order, or none
		// when the table is empty.
		mBannerData.clearBannerList();
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				String newline_url = cursor.getString(0);
				String newpic_url = cursor.getString(1);
				String newtitle = cursor.getString(2);
				BannerItem item = new BannerItem();
				item.setLink_url(newline_url);
				item.setPic_url(newpic_url);
				item.setTitle(newtitle);
				mBannerData.addBannerList(item);
			}
		}
		cursor.close();
	}

	protected void queryAnchor(DataBaseHelper mHelper, AnchorData mAnchorData) {
		String[] columns = { user_id, user_name, pic_url, signature, star_level };
		Cursor cursor = mHelper.getCursor(TABLE_ANCHOR, columns, null, null, null, null, null);
		mAnchorData.clearAnchorList();
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				int newuser_id = cursor.getInt(0);
				String newuser_name = cursor.getString(1);
				String newpic_url = cursor.getString(2);
				String newsignature = cursor.getString(3);
				int newstar_level = cursor.getInt(4);
				// The item getAnchorMap hands back for this id is filled in place, and
				// addAnchorList then records the id in list order.
				AnchorItem item = mAnchorData.getAnchorMap(newuser_id);
				item.setUser_name(newuser_name);
				item.setCoverpic(newpic_url);
				item.setSignature(newsignature);
				item.setIncome(newstar_level);
				// Labels are reset here and refilled by queryAnchorLabel, which only appends.
				// Running that label query twice without this one in between would list each label
				// twice.
				item.clearLabelList();
				mAnchorData.addAnchorList(newuser_id);
			}
		}
		cursor.close();
	}

	protected void queryAnchorLabel(DataBaseHelper mHelper, AnchorData mAnchorData) {
		String[] columns = { user_id, label };
		Cursor cursor = mHelper.getCursor(TABLE_ANCHOR_LABEL, columns, null, null, null, null, null);
		// There is one row per label, so a user with three rows ends up with three labels, in
		// cursor order.
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				int newuser_id = cursor.getInt(0);
				String newlabel = cursor.getString(1);
				AnchorItem item = mAnchorData.getAnchorMap(newuser_id);
				item.addLabelList(newlabel);
			}
		}
		cursor.close();
	}

	protected void queryRecommend(DataBaseHelper mHelper, RecommendData mRecommendData) {
		String[] columns = { user_id, user_name, pic_url, signature, star_level };
		// Follows the same pattern as queryAnchor, feeding the recommend holder from its own
		// table; queryRecommendLabel must run afterwards for labels to appear.
		Cursor cursor = mHelper.getCursor(TABLE_RECOMMEND, columns, null, null, null, null, null);
		mRecommendData.clearRecommendList();
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				int newuser_id = cursor.getInt(0);
				String newuser_name = cursor.getString(1);
				String newpic_url = cursor.getString(2);
				String newsignature = cursor.getString(3);
				int newstar_level = cursor.getInt(4);
				AnchorItem item = mRecommendData.getAnchorMap(newuser_id);
				item.setUser_name(newuser_name);
				item.setCoverpic(newpic_url);
				item.setSignature(newsignature);
				item.setIncome(newstar_level);
				item.clearLabelList();
				mRecommendData.addRecommendList(newuser_id);
			}
		}
		cursor.close();
	}

	protected void queryRecommendLabel(DataBaseHelper mHelper, RecommendData mRecommendData) {
		String[] columns = { user_id, label };
		Cursor cursor = mHelper.getCursor(TABLE_RECOMMEND_LABEL, columns, null, null, null, null, null);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				int newuser_id = cursor.getInt(0);
				String newlabel = cursor.getString(1);
				AnchorItem item = mRecommendData.getAnchorMap(newuser_id);
				item.addLabelList(newlabel);
			}
		}
		cursor.close();
	}

	protected void queryFollow(DataBaseHelper mHelper, FollowData mFollowData) {
		String[] columns = { user_id, user_name, pic_url, signature, star_level };
		// Follows the same pattern for the follow table; queryFollowLabel must run afterwards for
		// labels to appear.
		Cursor cursor = mHelper.getCursor(TABLE_FOLLOW, columns, null, null, null, null, null);
		mFollowData.clearFollowList();
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				int newuser_id = cursor.getInt(0);
				String newuser_name = cursor.getString(1);
				String newpic_url = cursor.getString(2);
				String newsignature = cursor.getString(3);
				int newstar_level = cursor.getInt(4);
				AnchorItem item = mFollowData.getAnchorMap(newuser_id);
				item.setUser_name(newuser_name);
				item.setCoverpic(newpic_url);
				item.setSignature(newsignature);
				item.setIncome(newstar_level);
				item.clearLabelList();
				mFollowData.addFollowList(newuser_id);
			}
		}
		cursor.close();
	}

	protected void queryFollowLabel(DataBaseHelper mHelper, FollowData mFollowData) {
		String[] columns = { user_id, label };
		Cursor cursor = mHelper.getCursor(TABLE_FOLLOW_LABEL, columns, null, null, null, null, null);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				int newuser_id = cursor.getInt(0);
				String newlabel = cursor.getString(1);
				AnchorItem item = mFollowData.getAnchorMap(newuser_id);
				item.addLabelList(newlabel);
			}
		}
		cursor.close();
	}

	protected void queryMsgInfo(DataBaseHelper mHelper, Context mContext, int newuser_id, int newreceiver, MsgData mMsgData) {
		String[] columns = { sender, scontent, time, type, is_play, down_status, send_status, ROW_ID };
		// Selection arguments are strings built from the ints. Rows come oldest first, so dividers
		// can be placed by comparing each time with the previous one.
		Cursor cursor = mHelper.getCursor(TABLE_MSG_INFO, columns, "user_id = ? AND receiver = ? ", new String[] { newuser_id + "", newreceiver + "" }, null, null, time + " " + ORDERBY_ASC);
		mMsgData.clearMsgList();
		if (cursor.getCount() > 0) {
			long start_time = 0;
			while (cursor.moveToNext()) {
				int newsender = cursor.getInt(0);
				String newcontent = cursor.getString(1);
				long newtime = cursor.getLong(2);
				int newtype = cursor.getInt(3);
				int newis_play = cursor.getInt(4);
				int newdown_status = cursor.getInt(5);
				int newsend_status = cursor.getInt(6);
				long newrow_id = cursor.getLong(7);
				MsgItem item = mMsgData.getMsgMap(newrow_id);
				item.setSender(newsender);
				item.setContent(newcontent);
				item.setTime(newtime);
				item.setType(newtype);
				item.setSend_status(newsend_status);
				item.setIs_play(newis_play);
				item.setDown_status(newdown_status);
				// Types 2, 3, 8 and 6 pass the stored content and the item to the matching
				// MsgPackage unpack method. Every other type keeps only the raw content set above.
				if (newtype == 2) {
					MsgPackage.getInstance(mContext).onVoiceUnpack(newcontent, item);
				} else if (newtype == 3) {
					MsgPackage.getInstance(mContext).onImageUnpack(newcontent, item);
				} else if (newtype == 8) {
					MsgPackage.getInstance(mContext).onGiftUnpack(newcontent, item);
				} else if (newtype == 6) {
					MsgPackage.getInstance(mContext).onRewardUnpack(newcontent, item);
				}
				// Insert a time divider entry (keyed by negative time) when more than five minutes passed
				if (newtime - start_time > 5 * 60) {
					// start_time begins at 0, so the first message gets a divider whenever its
					// time exceeds 300. With times 1000, 1200 and 1600, dividers go before 1000
					// and 1600, because 1200 - 1000 = 200 but 1600 - 1200 = 400. Keying by
					// -newtime keeps dividers apart from message keys as long as row ids are
					// positive.
					MsgItem mItem = mMsgData.getMsgMap(-newtime);
					mItem.setTime(newtime);
					mItem.setType(0);
					mMsgData.addMsgList(-newtime);
				}
				start_time = newtime;
				mMsgData.addMsgList(newrow_id);
			}
		}
		cursor.close();
	}

	protected LinkedHashMap<Integer, Integer> queryMsgReceiver(DataBaseHelper mHelper, int newuser_id) {
		String[] columns = { receiver, read_size };
		// Maps each of this user's receivers to its read_size. LinkedHashMap keeps cursor order,
		// and a duplicate receiver row would overwrite the earlier value.
		Cursor cursor = mHelper.getCursor(TABLE_MSG_USER, columns, "user_id = ? ", new String[] { newuser_id + "" }, null, null, null);
		LinkedHashMap<Integer, Integer> mReceiver = new LinkedHashMap<Integer, Integer>();
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				int newreceiver = cursor.getInt(0);
				int newread_size = cursor.getInt(1);
				mReceiver.put(newreceiver, newread_size);
			}
		}
		cursor.close();
		return mReceiver;
	}

	protected void queryMsgUser(DataBaseHelper mHelper, int newuser_id, MsgData mMsgData) {
		String[] columns = { receiver, rname, scontent, time, read_size, rhpic, type };
		// Conversations come newest first. Each receiver's item is refilled in place and its id
		// appended to the user list after that list is cleared.
		Cursor cursor = mHelper.getCursor(TABLE_MSG_USER, columns, "user_id = ? ", new String[] { newuser_id + "" }, null, null, time + " " + ORDERBY_DESC);
		mMsgData.clearMsgUserList();
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				int newreceiver = cursor.getInt(0);
				String newrname = cursor.getString(1);
				String newcontent = cursor.getString(2);
				long newtime = cursor.getLong(3);
				int newread_size = cursor.getInt(4);
				String newrhpic = cursor.getString(5);
				int newtype = cursor.getInt(6);
				MsgItem item = mMsgData.getMsgUserMap(newreceiver);
				item.setRname(newrname);
				item.setContent(newcontent);
				item.setTime(newtime);
				item.setType(1);
				item.setRead_size(newread_size);
				item.setRurl(newrhpic);
				item.setType(newtype);
				mMsgData.addMsgUserList(newreceiver);
			}
		}
		cursor.close();
	}

	protected int queryMsgReceiverSize(DataBaseHelper mHelper, int newuser_id, int newreceiver) {
		String[] columns = { read_size };
		Cursor cursor = mHelper.getCursor(TABLE_MSG_USER, columns, "user_id = ? AND receiver =?", new String[] { newuser_id + "", newreceiver + "" }, null, null, null);
		// -1 means no row exists for this user and receiver, which keeps it distinct from a stored
		// read_size of 0. If several rows match, only the first is read.
		int size = -1;
		if (cursor.getCount() > 0) {
			if (cursor.moveToNext()) {
				size = cursor.getInt(0);
			}
		}
		cursor.close();
		return size;
	}
	
	protected int queryMsgUserSize(DataBaseHelper mHelper, int newuser_id) {
		String[] columns = { read_size };
		// Sums read_size over this user's rows where it is above 0. For rows holding 3, 0 and 5
		// the result is 8, and it is 0 when nothing matches.
		Cursor cursor = mHelper.getCursor(TABLE_MSG_USER, columns, "user_id = ? AND read_size > ? ", new String[] { newuser_id + "", "0" }, null, null, null);
		int size = 0;
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				int newsize = cursor.getInt(0);
				size += newsize;
			}
		}
		cursor.close();
		return size;
	}

}
