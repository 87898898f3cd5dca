/*
 * Builds request packets and reads reply results for the password screens. Each builder runs its
 * inputs through TextLogic.onEncode, puts them into a JSON object and asks AIOClientAPI to wrap it
 * under a packet type: 106 for change, 11 for the code request, 13 for reset. It returns the
 * bytes, or null if packet creation reports false or anything throws. getJsonResult pulls the
 * integer "result" out of a reply, and getIntent supplies the shared instance.
 */
package com.brarotec.pass;

import android.content.Context;

import com.welsalor.aiojni.AIOClientAPI;
import com.welsalor.aiojni.OUT_REQUEST_DATA;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.brarotec.logic.TextLogic;

public class PassWordPackage {

	private AIOClientAPI mApi;
	private TextLogic mText;
	
	/**
	 * Created lazily on the first getIntent call and returned on every later call.
	 */
	private static volatile PassWordPackage mPackage;
	
	private PassWordPackage(Context mContext)
	{
		this.mApi = AIOClientAPI.getInstance();
		this.mText = TextLogic.getIntent();
	}
	
	public static PassWordPackage getIntent(Context mContext)
	{
		if(null == mPackage)
		{
			mPackage = new PassWordPackage(mContext);
		}
		
		return mPackage;
	}
	
	//获取回复数据
	protected int getJsonResult(String json)
	{
		// The 20000 default covers a reply whose result is missing or null, one that is not a JSON
		// object, and any parse error. Callers treat 20000 as failure, since only values below it
		// mean success.
		int result = 20000;
		
		try
		{
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if(!person.isNull("result"))
			{
				result = person.getInt("result");
			}
			
		}catch(Exception e)
		{
			e.printStackTrace();
			result = 20000;
		}
		
		return result;
	}
	
	protected byte[] onUserChangePassword(String old_passwd , String new_passwd)
	{
		byte[] data = null;
		try
		{
			JSONObject person = new JSONObject();
			
			person.put("old_passwd", mText.onEncode(old_passwd));
			person.put("new_passwd", mText.onEncode(new_passwd));
			
			OUT_REQUEST_DATA out = new OUT_REQUEST_DATA();
			
			// Bytes are copied out only when packet creation returns true; otherwise the method
			// returns null.
			if(mApi.onGeneralProtocolCreatePacket(out, 106, person.toString()))
			{
				data = out.GetByteBufferBytes();
			}
		}catch(Exception e)
		{
			
		}
		
		return data;
	}
	
	protected byte[] onGetMobilePhoneVerifyCode(String mobile_phone)
	{
		byte[] data = null;
		try
		{
			JSONObject person = new JSONObject();
			
			person.put("mobile_phone", mText.onEncode(mobile_phone));
			
			OUT_REQUEST_DATA out = new OUT_REQUEST_DATA();
			
			if(mApi.onGeneralProtocolCreatePacket(out, 11, person.toString()))
			{
				data = out.GetByteBufferBytes();
			}
		}catch(Exception e)
		{
			
		}
		
		return data;
	}
	
	protected byte[] onMobilePhoneResetPassword(String mobile_phone , String verify_code , String password)
	{
		byte[] data = null;
		try
		{
			JSONObject person = new JSONObject();
			
			person.put("mobile_phone", mText.onEncode(mobile_phone));
			person.put("verify_code", mText.onEncode(verify_code));
			person.put("password", mText.onEncode(password));
			
			OUT_REQUEST_DATA out = new OUT_REQUEST_DATA();
			
			if(mApi.onGeneralProtocolCreatePacket(out, 13, person.toString()))
			{
				data = out.GetByteBufferBytes();
			}
		}catch(Exception e)
		{
			
		}
		
		return data;
	}
}
