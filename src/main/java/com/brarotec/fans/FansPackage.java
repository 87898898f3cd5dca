/*
 * Builds the protocol-222 request for a user's list and parses its JSON replies into FansData. One
 * shared instance, obtained from getIntent, wraps the AIOClientAPI packet builder and TextLogic.
 * Each name, picture URL and city string from a reply is passed through TextLogic.onDecode. A
 * reply may come as several packets: is_first_pkt clears the id list, each packet appends its
 * users, and is_finish_pkt is returned to the caller.
 */
package com.brarotec.fans;

import com.welsalor.aiojni.AIOClientAPI;
import com.welsalor.aiojni.OUT_REQUEST_DATA;
import com.brarotec.anchor.AnchorItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.brarotec.logic.TextLogic;

public class FansPackage {

	private AIOClientAPI mApi;
	private TextLogic mText;
	
	private static volatile FansPackage mPackage;
	
	private FansPackage(){
		mApi = AIOClientAPI.getInstance();
		mText = TextLogic.getIntent();
	}
	
	public static FansPackage getIntent(){
		// Created on the first call and reused afterwards.
		if(mPackage == null){
			mPackage = new FansPackage();
		}
		return mPackage;
	}
	
	/* ********************************[222]获取指定用户的关注列表******************************** */

	protected byte[] onGetFollowedUserList(int user_id) {
		// Stays null if the packet builder returns false or any exception is thrown.
		byte[] data = null;
		try {
			JSONObject person = new JSONObject();
			person.put("user_id", user_id);

			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if (mApi.onGeneralProtocolCreatePacket(outData, 222,
					person.toString())) {
				data = outData.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return data;
	}

	/**
	 * 解析列表数据，返回 {is_finish_pkt, user_id}，解析失败时为 0
	 */
	public int[] onRevGetFollowedUserList(String json, int user_id, FansData mFansData) {
		// Both slots start at 0, so a reply that fails early returns {0, 0}.
		int[] results = new int[2];
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			// All three header keys are required; without them the results stay zero and FansData
			// is left untouched.
			if (!person.isNull("user_id") && !person.isNull("is_first_pkt") && !person.isNull("is_finish_pkt")) {
				results[0] = person.getInt("is_finish_pkt");
				results[1] = person.getInt("user_id");
				// 判断是否是请求的用户的列表
				boolean is_curr_userid = user_id == results[1];
				// A reply for another user still reports its ids, but it changes nothing in
				// FansData.
				if (is_curr_userid) {
					// 是否是第一包数据
					int is_first_pkt = person.getInt("is_first_pkt");
					if (is_first_pkt == 1) {
						// Only the id list is cleared; cached AnchorItem details are kept.
						mFansData.clearFollowList();
					}
					if (!person.isNull("user_info_list")) {
						JSONArray mInfo = person.getJSONArray("user_info_list");
						for (int i = 0; i < mInfo.length(); i++) {
							JSONObject mPerson = mInfo.getJSONObject(i);
							// Entries without a uid are skipped entirely.
							if (!mPerson.isNull("uid")) {
								// 获取用户id
								int uid = mPerson.getInt("uid");
								// A field missing from an entry keeps whatever value the cached
								// item already had.
								AnchorItem item = mFansData.getAnchorMap(uid);
								// 获取用户名
								if (!mPerson.isNull("uname")) {
									String uname = mPerson.getString("uname");
									uname = mText.onDecode(uname);
									item.setUser_name(uname);
								}
								// 获取头像地址
								if (!mPerson.isNull("hspic")) {
									String hspic = mPerson.getString("hspic");
									hspic = mText.onDecode(hspic);
									item.setHspic(hspic);
								}
								// 获取城市
								if (!mPerson.isNull("login_city")) {
									String login_city = mPerson.getString("login_city");
									login_city = mText.onDecode(login_city);
									item.setAddr(login_city);
								}
								// 添加到队列
								mFansData.addFollowList(uid);
							}
						}
					} 
				}
			}
		} catch (Exception e) {
			// If an error comes after the header is read, both results are already set, so the
			// caller still refreshes with the users added so far.
			e.printStackTrace();
		}
		return results;
	}

}
