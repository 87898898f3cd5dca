/*
 * Builds request packets as JSON, handing each field to TextLogic.onEncode and wrapping the result
 * in an AIOClientAPI general-protocol packet with a numeric type. It also reads the integer
 * "result" from reply JSON. One shared instance is created lazily and reused.
 */
package com.brarotec.bing;

import android.content.Context;

import com.welsalor.aiojni.AIOClientAPI;
import com.welsalor.aiojni.OUT_REQUEST_DATA;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.brarotec.logic.TextLogic;

/**
 * <p>
 * 描述：手机号码验证封包类<br />
 */
public class VirifiedPhonePackage {

	/**
	 * The shared instance is created on the first getIntent call and returned on every later call.
	 */
	private static volatile VirifiedPhonePackage mPackage = null;
	private TextLogic mText;
	private AIOClientAPI mApi;
	
	private VirifiedPhonePackage(Context mContext) {
		this.mApi = AIOClientAPI.getInstance();
		this.mText = TextLogic.getIntent();
	}
	
	public static VirifiedPhonePackage getIntent(Context mContext){
		if (mPackage == null) {
			mPackage = new VirifiedPhonePackage(mContext);
		}
		return mPackage;
	}
	
	/**
	 * Returns the "result" integer from the reply. For example, {"result":10000} gives 10000.
	 * Input that will not parse, a top-level value that is not an object, or an absent or null
	 * "result" all give 20000, which callers treat as failure.
	 */
	protected int getJsonResult(String json){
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
	 * <p>
	 * 功能详解：获取手机验证码<br />
	 * 参数说明：phone:手机号码<br />
	 */
	protected byte[] onGetLogicMobilePhoneVerifyCode(String phone){
		// Returns null if creating the packet reports failure or any step throws.
		byte[] bs = null;
		try {
			JSONObject person = new JSONObject();
			person.put("mobile_phone", mText.onEncode(phone));
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			// Packet type 103 is the same type value VirifiedPhoneReceiver uses to route the reply
			// to the code handler.
			boolean issuccess = mApi.onGeneralProtocolCreatePacket(outData, 103,
					person.toString());
			if (issuccess) {
				bs = outData.GetByteBufferBytes();
			}
		} catch (Exception e) {
			// 不做任何处理
		}
		return bs;
	}
	
	/**
	 * <p>
	 * 功能详解：手机号码绑定<br />
	 * 参数说明：phone:手机号码、code：验证码、password:密码<br />
	 */
	protected byte[] onMobilePhoneVirified(String phone, String code, 
			String password){
		byte[] bs = null;
		try {
			JSONObject person = new JSONObject();
			person.put("mobile_phone", mText.onEncode(phone));
			person.put("verify_code", mText.onEncode(code));
			person.put("password", mText.onEncode(password));
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			// Packet type 104 matches the receiver's case for bind replies.
			boolean issuccess = mApi.onGeneralProtocolCreatePacket(outData, 
					104, person.toString());
			if (issuccess) {
				bs = outData.GetByteBufferBytes();
			}
		} catch (Exception e) {
			// 不做任何处理
		}
		return bs;
	}
	
	/**
	 * <p>
	 * 功能详解：手机号码换绑<br />
	 * 参数说明：phone:手机号码、code：验证码、password:密码<br />
	 */
	protected byte[] onMobilePhoneRevirified(String phone, String code, 
			String password){
		byte[] bs = null;
		try {
			JSONObject person = new JSONObject();
			person.put("mobile_phone", mText.onEncode(phone));
			person.put("verify_code", mText.onEncode(code));
			person.put("password", mText.onEncode(password));
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			// Packet type 105 is used only here, and the receiver routes only types 103 and 104.
			boolean issuccess = mApi.onGeneralProtocolCreatePacket(outData, 
					105, person.toString());
			if (issuccess) {
				bs = outData.GetByteBufferBytes();
			}
		} catch (Exception e) {
			// 不做任何处理
		}
		return bs;
	}
}
