/*
 * Builds the request packets for the registration flow and reads result codes from server replies.
 * Each request puts its fields, passed through TextLogic's onEncode, into a JSON object and hands
 * it to AIOClientAPI with a packet type. Type 11 is the verify-code request and type 12 is
 * registration, matching the types RegisterReceiver dispatches on. A single shared instance is
 * kept, and the Context argument is not stored.
 */
package com.brarotec.register;

import android.content.Context;

import com.welsalor.aiojni.AIOClientAPI;
import com.welsalor.aiojni.OUT_REQUEST_DATA;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.brarotec.logic.TextLogic;

public class RegisterPackage {
	private static volatile RegisterPackage mPackage;
	private AIOClientAPI mApi = AIOClientAPI.getInstance();
	private TextLogic mText = TextLogic.getIntent();

	private RegisterPackage(Context mContext) {

	}

	public static RegisterPackage getIntent(Context mContext) {
		if (mPackage == null) {
			mPackage = new RegisterPackage(mContext);
		}
		return mPackage;
	}

	/**
	 * 获取服务器返回代码
	 * 
	 * @param json
	 * @return
	 */
	protected int getJsonResult(String json) {
		// Returns the "result" integer. A missing or null result, a reply that is not a JSON
		// object, or a parse error all give 20000, which callers treat as failure because success
		// is below 20000.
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
	
	/**
	 * 获取验证码
	 */
	protected byte[] onGetMobilePhoneVerifyCode(String phone) {
		try {
			JSONObject person = new JSONObject();
			person.put("mobile_phone", mText.onEncode(phone));

			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			// Returns null when packet creation reports false or when any exception is thrown.
			if (mApi.onGeneralProtocolCreatePacket(outData, 11,
					person.toString())) {
				return outData.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 手机注册
	 * 
	 * @param mobile_phone
	 *            手机号
	 * @param verify_code
	 *            验证码
	 * @param password
	 *            密码
	 */
	protected byte[] onMobilePhoneRegister(String mobile_phone,
			String verify_code, String password, int app_version) {
		try {
			JSONObject person = new JSONObject();
			person.put("mobile_phone", mText.onEncode(mobile_phone));
			person.put("verify_code", mText.onEncode(verify_code));
			person.put("password", mText.onEncode(password));
			person.put("app_version", app_version);

			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if (mApi.onGeneralProtocolCreatePacket(outData, 12,
					person.toString())) {
				return outData.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return null;
	}

}
