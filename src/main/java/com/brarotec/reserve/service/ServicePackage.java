/*
 * Builds the binary request packets for the complaint screen and reads its JSON replies. Each
 * request puts its fields in a JSON object, encodes its text fields with TextLogic, and asks
 * AIOClientAPI to wrap the string in a packet of type 171 or 172. These are the same numbers
 * ServiceReceiver switches on. Reply parsing returns the server's result code and falls back to
 * 20000, which callers treat as failure. A single shared instance is handed out by getIntent.
 */
package com.brarotec.reserve.service;

import android.content.Context;

import com.welsalor.aiojni.AIOClientAPI;
import com.welsalor.aiojni.OUT_REQUEST_DATA;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.brarotec.logic.TextLogic;

public class ServicePackage {

    private static volatile ServicePackage mPackage = null;// 单例模式
    private AIOClientAPI mApi = AIOClientAPI.getInstance();
    private TextLogic mText = TextLogic.getIntent();

    private ServicePackage(Context mContext) {
        super();
    }

    public static ServicePackage getIntent(Context mContext) {
        if (mPackage == null) {
            mPackage = new ServicePackage(mContext);
        }
        return mPackage;
    }
    
    // 申诉
    protected byte[] onComplainReserveConsultant(int reserve_log_id, String content, String mobile_phone) {
        // Stays null unless packet creation succeeds. A JSON error, or a false return from
        // onGeneralProtocolCreatePacket, leaves null as the result.
        byte[] mSendData = null;
        try {
            JSONObject data = new JSONObject();
            data.put("reserve_log_id", reserve_log_id);
            data.put("content", mText.onEncode(content));
            data.put("mobile_phone", mText.onEncode(mobile_phone));
            
            OUT_REQUEST_DATA mOutData = new OUT_REQUEST_DATA();
            if (mApi.onGeneralProtocolCreatePacket(mOutData, 171, data.toString())) {
                mSendData = mOutData.GetByteBufferBytes();
            }
        } catch (Exception e) {
            
        }
        return mSendData;
    }

    /**
     * Returns the result field as an int. A missing or null field, malformed JSON, or a reply that
     * is not an object all give 20000.
     */
    protected int getJsonResult(String json) {
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject data = (JSONObject) jsonParser.nextValue();
            if (!data.isNull("result")) {
                return data.getInt("result");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 20000;
    }
    
    // 获取申诉和申诉信息
    protected byte[] onGetComplainReserveCltInfo(int reserve_log_id) {
        byte[] mSendData = null;
        try {
            JSONObject data = new JSONObject();
            data.put("reserve_log_id", reserve_log_id);
            
            OUT_REQUEST_DATA mOutData = new OUT_REQUEST_DATA();
            if (mApi.onGeneralProtocolCreatePacket(mOutData, 172, data.toString())) {
                mSendData = mOutData.GetByteBufferBytes();
            }
        } catch (Exception e) {
            
        }
        return mSendData;
    }
    
    // (申诉和申诉信息)服务器返回
    protected int onRevGetComplainReserveCltInfo(String json, ServiceItem mItem) {
        // Fills mItem from whichever of the five fields are present and non-null, decoding content
        // and phone with TextLogic, then returns result. If result is missing, nothing is filled
        // and 20000 is returned. If a field fails to parse partway, the fields set before it stay
        // set and 20000 is returned.
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject data = (JSONObject) jsonParser.nextValue();
            if (!data.isNull("result")) {
                
                int result = data.getInt("result");
            
                if (!data.isNull("reserve_log_id")) {
                    int reserve_log_id = data.getInt("reserve_log_id");
                    mItem.setReserve_log_id(reserve_log_id);
                }
                if (!data.isNull("content")) {
                    String content = data.getString("content");
                    content = mText.onDecode(content);
                    mItem.setContent(content);
                }
                if (!data.isNull("mobile_phone")) {
                    String mobile_phone = data.getString("mobile_phone");
                    mobile_phone = mText.onDecode(mobile_phone);
                    mItem.setMobile_phone(mobile_phone);
                }
                if (!data.isNull("create_time")) {
                    long create_time = data.getLong("create_time");
                    mItem.setCreate_time(create_time);
                }
                if (!data.isNull("handle_type")) {
                    int handle_type = data.getInt("handle_type");
                    mItem.setHandle_type(handle_type);
                }
                
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 20000;
    }

}
