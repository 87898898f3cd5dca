/*
 * Builds the request for a level tier list and parses its reply into LevelData.
 * onGetLevelValueRelationList wraps {"type": n} in a protocol-117 packet from AIOClientAPI.
 * onRevGetLevelValueRelationList reads the reply's type and level_info_list, refills the matching
 * list and returns the type so LevelLogic can sort that list.
 */
package com.brarotec.level;

import com.welsalor.aiojni.AIOClientAPI;
import com.welsalor.aiojni.OUT_REQUEST_DATA;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * <p>
 * Title: LevelPackage
 * </p>
 * <p>
 * Description: 等级包处理类
 * </p>
 * <p/>
 */

public class LevelPackage {

	private AIOClientAPI mApi = AIOClientAPI.getInstance();
	private static volatile LevelPackage mPackage = null;

	private LevelPackage() {

	}

	/**
	 * 获取单例
	 * 
	 * @return 单例
	 */
	public static synchronized LevelPackage getInstance() {
		if (mPackage == null) {
			mPackage = new LevelPackage();
		}
		return mPackage;
	}

	/**
	 * 获取某一等级分布情况列表打包函数
	 * 
	 * @param type
	 * @return 打包后包
	 * @see LevelLogic recharge_type值为1时，代表获取充值等级
	 * @see LevelLogic income_type值为2时，代表获取收入等级
	 */
	public byte[] onGetLevelValueRelationList(int type) {
		// Stays null if packet creation fails or anything throws, so callers must handle a null
		// packet.
		byte[] mData = null;
		try {
			JSONObject person = new JSONObject();
			person.put("type", type);

			OUT_REQUEST_DATA mRequestData = new OUT_REQUEST_DATA();
			if (mApi.onGeneralProtocolCreatePacket(mRequestData, 117,
					person.toString())) {
				mData = mRequestData.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return mData;
	}

	/**
	 * 某一等级分布情况列表收取包函数
	 * 
	 * @param mData
	 * @param mLevelData
	 * @return
	 */
	protected int onRevGetLevelValueRelationList(String mData,
			LevelData mLevelData) {
		int type = 0;
		try {
			JSONTokener jsonParser = new JSONTokener(mData);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("type")) {
				type = person.getInt("type");
				// The list is cleared before the entries are read, so a reply replaces the old
				// tiers rather than adding to them; a failure midway leaves only the entries read
				// so far. A type other than 1 or 2 clears and adds nothing.
				mLevelData.clearRecharge(type);
				if (!person.isNull("level_info_list")) {
					JSONArray mInfo = person.getJSONArray("level_info_list");
					for (int i = 0; i < mInfo.length(); i++) {
						JSONObject mPerson = mInfo.getJSONObject(i);
						// Entries missing level or value are skipped instead of failing the whole
						// reply.
						if (!mPerson.isNull("level")
								&& !mPerson.isNull("value")) {
							int level = mPerson.getInt("level");
							int value = mPerson.getInt("value");
							LevelItem item = new LevelItem();
							item.setLevel(level);
							item.setValue(value);
							mLevelData.addLevel(type, item);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This is 0 when type is absent or parsing failed before it was read.
		return type;
	}
}
