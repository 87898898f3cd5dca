/*
 * Builds the feedback request packet and reads the result code from a reply. onUserProblemBack
 * encodes each field with TextLogic, collects them in a JSON object and asks AIOClientAPI to wrap
 * that text as a packet of type 110. getJsonResult parses the reply JSON. getIntent hands out one
 * shared instance and does not store its Context argument.
 */
package com.brarotec.feedback;

import android.content.Context;
import android.os.Build;

import com.welsalor.aiojni.AIOClientAPI;
import com.welsalor.aiojni.OUT_REQUEST_DATA;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.brarotec.logic.TextLogic;

public class FeedbackPackage
{
	private volatile static FeedbackPackage mPackage;
	private AIOClientAPI mApi = AIOClientAPI.getInstance();
	private TextLogic mText = TextLogic.getIntent();

	public static FeedbackPackage getIntent(Context mContext)
	{
		if (mPackage == null)
		{
			mPackage = new FeedbackPackage(mContext);
		}
		return mPackage;
	}

	private FeedbackPackage(Context mContext)
	{
	}

	/***
	 * 反馈问题
	 * */
	protected byte[] onUserProblemBack(String content, String phone)
	{
		byte[] bs = null;
		try
		{
			JSONObject person = new JSONObject();
			person.put("content", mText.onEncode(content));
			person.put("mobile_phone", mText.onEncode(phone));
			// The device model is the brand and the model joined by one space.
			person.put("mobile_phone_model", mText.onEncode(new StringBuilder(String.valueOf(Build.BRAND)).append(" ").append(Build.MODEL).toString()));
			person.put("os_model", mText.onEncode("Adnroid " + Build.VERSION.RELEASE));
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			// Null is returned if packet creation reports false or any step above throws.
			if (mApi.onGeneralProtocolCreatePacket(outData,110,person.toString()))
			{
				bs = outData.GetByteBufferBytes();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return bs;
	}

	protected int getJsonResult(String json)
	{
		try
		{
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			// A missing or null result falls through to 20000. So does a parse error, or a reply
			// that is not a JSON object, because the cast then throws.
			if (!person.isNull("result"))
				return person.getInt("result");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return 20000;
	}
}
