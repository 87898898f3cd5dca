/*
 * Builds the binary request packets for reports and reads the result code from replies. Each
 * builder puts the target id and the encoded type and content into a JSON object. It passes that
 * text to AIOClientAPI with a command code: 131 for a video, 176 for a user. ReportReceiver
 * switches on the same codes.
 */
package com.brarotec.shortvideo.report;

import com.welsalor.aiojni.AIOClientAPI;
import com.welsalor.aiojni.OUT_REQUEST_DATA;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.brarotec.logic.TextLogic;

public class ReportPackage
{
	private AIOClientAPI mApi;
	private static volatile ReportPackage mPackage = null;
	private TextLogic mText;

	private ReportPackage()
	{
		mApi = AIOClientAPI.getInstance();
		mText = TextLogic.getIntent();
	}

	public static ReportPackage getInstance()
	{
		// The instance is created on the first call and shared afterwards.
		if (ReportPackage.mPackage == null)
		{
			ReportPackage.mPackage = new ReportPackage();
		}
		return ReportPackage.mPackage;
	}

	/**
	 * Returns the reply's integer result, or 20000 when the field is absent or null or the text is
	 * not a JSON object; for {"result":0} it returns 0.
	 */
	public int getJsonResult(String json)
	{
		try
		{
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("result"))
			{
				return person.getInt("result");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return 20000;
	}

	protected byte[] onReportMicroVideo(int vid, String report_type,
			String content)
	{
		// Stays null when packet creation returns false or any step throws, so callers can receive
		// null.
		byte[] bs = null;
		try
		{
			JSONObject person = new JSONObject();
			person.put("vid", vid);
			person.put("report_type", mText.onEncode(report_type));
			person.put("content", mText.onEncode(content));
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if (mApi.onGeneralProtocolCreatePacket(outData,
					131, person.toString()))
			{
				bs = outData.GetByteBufferBytes();
			}
		}
		catch (Exception e)
		{
		}
		return bs;
	}

	protected byte[] onReportConsultant(int consultant_id, String report_type,
			String content)
	{
		byte[] bs = null;
		try
		{
			JSONObject person = new JSONObject();
			person.put("consultant_id", consultant_id);
			person.put("report_type", mText.onEncode(report_type));
			person.put("content", mText.onEncode(content));
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if (mApi.onGeneralProtocolCreatePacket(outData,
					176, person.toString()))
			{
				bs = outData.GetByteBufferBytes();
			}
		}
		catch (Exception e)
		{
		}
		return bs;
	}
}
