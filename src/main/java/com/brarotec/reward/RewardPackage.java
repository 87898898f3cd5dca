/*
 * Singleton, created on the first getInstance call, that wraps AIOClientAPI for the reward
 * feature. It builds the protocol 219 purchase packet and pulls single integer fields out of the
 * server's JSON reply, falling back to a default when a field is missing or the text cannot be
 * parsed.
 */
package com.brarotec.reward;

import com.welsalor.aiojni.AIOClientAPI;
import com.welsalor.aiojni.OUT_REQUEST_DATA;

import org.json.JSONObject;
import org.json.JSONTokener;

public class RewardPackage {
	private static volatile RewardPackage mPackage;
	private AIOClientAPI mApi;

	private RewardPackage() {
		mApi = AIOClientAPI.getInstance();
	}

	public static RewardPackage getInstance() {
		if (mPackage == null) {
			mPackage = new RewardPackage();
		}
		return mPackage;
	}

	/**
	 * Returns 20000 when "result" is absent, null or unparseable, including a top-level value that
	 * is not an object. RewardLogic treats 20000 and above as failure.
	 */
	public int getJsonResult(String json) {
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("result")) {
				return person.getInt("result");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 20000;
	}

	/**
	 * Returns 0 on any failure, so a broken reply matches no anchor unless that anchor's id is 0.
	 */
	public int getConsultant_id(String json) {
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("consultant_id")) {
				return person.getInt("consultant_id");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	public int getMoney(String json) {
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("money")) {
				return person.getInt("money");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Sends {"consultant_id":..,"money":..} as protocol command 219, the same type RewardReceiver
	 * dispatches on. Returns null if packet creation reports false or building the JSON throws.
	 */
	public byte[] onBuyConsultantRedEnvelope(int user_id, int money) {
		byte[] bs = null;
		try {
			JSONObject person = new JSONObject();
			person.put("consultant_id", user_id);
			person.put("money", money);
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if (mApi.onGeneralProtocolCreatePacket(outData, 219,
					person.toString())) {
				bs = outData.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return bs;
	}
}
