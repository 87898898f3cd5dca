/*
 * Builds and parses the conversion packets. Requests are made through the native AIOClientAPI
 * general protocol, with command 119 for the record query and 118 for a submit. Replies are read
 * as JSON objects, and account and name are encoded or decoded through TextLogic in both
 * directions. Any parse failure is reported as result 20000, which callers treat as failure.
 */
package com.brarotec.square;

import com.welsalor.aiojni.AIOClientAPI;
import com.welsalor.aiojni.OUT_REQUEST_DATA;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.brarotec.logic.TextLogic;

/**
 * 兑现数据包的创建和解析
 */
public class SquarePackage {
	private AIOClientAPI mApi;
	private TextLogic mText;
	private static volatile SquarePackage mPackage;

	private SquarePackage() {
		mApi = AIOClientAPI.getInstance();
		mText = TextLogic.getIntent();
	}

	/**
	 * Creates the shared instance on first call when the field is null, and otherwise returns the
	 * stored one.
	 */
	public static SquarePackage getIntent() {
		if (mPackage == null)
			mPackage = new SquarePackage();
		return mPackage;
	}

	/**
	 * 创建获取提款记录包
	 */
	protected byte[] onGetUserConvertMoneyLog() {
		OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
		boolean result = mApi.onGeneralProtocolCreatePacket(outData, 119, "");
		// Returns null when the native call fails to build the packet.
		return result ? outData.GetByteBufferBytes() : null;
	}

	/**
	 * 解析提款记录包
	 * 
	 * @param json
	 * @param item
	 * @return 请求结果, 解析失败时为20000
	 */
	protected int onRevGetUserConvertMoneyLog(String json, SquareItem item) {
		int result = 20000;
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			// A missing or null result keeps 20000, so the item is left untouched.
			if (!person.isNull("result"))
				result = person.getInt("result");
			if (result < 20000) {
				// Each field is copied only when it is present, so absent keys leave the item's
				// earlier values in place.
				if (!person.isNull("deal_money")) {
					int deal_money = person.getInt("deal_money");
					item.setMoney(deal_money);
				}
				if (!person.isNull("receive_account")) {
					String account = person.getString("receive_account");
					account = mText.onDecode(account);
					item.setAccount(account);
				}
				if (!person.isNull("receive_name")) {
					String name = person.getString("receive_name");
					name = mText.onDecode(name);
					item.setName(name);
				}
				if (!person.isNull("status")) {
					int status = person.getInt("status");
					item.setStatus(status);
				}
				if (!person.isNull("create_time")) {
					long create_time = person.getLong("create_time");
					item.setCreate_time(create_time);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A reply that is not a JSON object fails the cast and ends here as a failure.
			result = 20000;
		}
		return result;
	}

	/**
	 * 创建提款账号金额姓名包
	 * 
	 * @param item
	 */
	protected byte[] onUserReqConvertMoneyToRmb(SquareItem item) {
		byte[] data = null;
		try {
			JSONObject person = new JSONObject();
			person.put("deal_money", item.getMoney());
			person.put("receive_account", mText.onEncode(item.getAccount()));
			person.put("receive_name", mText.onEncode(item.getName()));
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if (mApi.onGeneralProtocolCreatePacket(outData, 118, person.toString())) {
				data = outData.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		// Stays null if building the JSON or creating the packet fails.
		return data;
	}

	// 解析提款的请求返回值
	protected int getJsonResult(String json) {
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("result"))
				return person.getInt("result");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 20000;
	}
}
