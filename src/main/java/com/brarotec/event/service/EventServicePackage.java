/*
 * Converts appeal requests into protocol packets and parses their JSON replies. Outgoing bodies
 * are JSON objects handed to the AIO client API together with a message type, 0x00D9 to submit an
 * appeal and 0x00DD to fetch one. Free-text fields pass through TextLogic encoding on the way out
 * and decoding on the way back. A single instance is shared through getIntent, and both reply
 * parsers report failure as the code 20000.
 */
package com.brarotec.event.service;

import android.content.Context;

import com.welsalor.aiojni.AIOClientAPI;
import com.welsalor.aiojni.OUT_REQUEST_DATA;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.brarotec.logic.TextLogic;

public class EventServicePackage {

    private static volatile EventServicePackage mPackage;
    private AIOClientAPI mApi;
    private TextLogic mText;

    private EventServicePackage(Context mContext) {
        mApi = AIOClientAPI.getInstance();
        mText = TextLogic.getIntent();
    }

    /**
     * Creates the shared instance on the first call; later calls return that same instance
     * whatever context they pass.
     */
    public static EventServicePackage getIntent(Context mContext) {
        if (mPackage == null) {
            mPackage = new EventServicePackage(mContext);
        }
        return mPackage;
    }

    /**
     * 0x00D9 申诉活动报名结束 <br>
     * message 示例：<br>
     * {<br>
     * "id": 100,<br>
     * "mobile_phone": ""<br>
     * "content": ""<br>
     * }
     * 
     * @param id
     *            活动id
     * @param content
     *            申诉内容
     * @param phone
     *            联系电话
     */
    protected byte[] onComplainActivityRecruit(int id, String content,
            String phone) {
        // Stays null when packet creation reports false or any exception is thrown, so callers
        // then receive null instead of bytes.
        byte[] send = null;
        try {
            JSONObject person = new JSONObject();
            person.put("id", id);
            // Content and phone are encoded before being placed in the JSON, while the id is sent
            // as a plain number.
            person.put("content", mText.onEncode(content));
            person.put("mobile_phone", mText.onEncode(phone));
            OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
            if (mApi.onGeneralProtocolCreatePacket(outData, 0x00D9,
                    person.toString())) {
                send = outData.GetByteBufferBytes();
            }
        } catch (Exception e) {
        }
        return send;
    }

    protected int getJsonResult(String json) {
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject person = (JSONObject) jsonParser.nextValue();
            // A reply without a result, or with a null one, falls through to 20000, as does any
            // parse error, including a ClassCastException when the top-level value is not an
            // object.
            if (!person.isNull("result")) {
                return person.getInt("result");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 20000;
    }

    /**
     * 0x00DD 取得活动申述信息<br>
     * message 示例：<br>
     * {<br>
     * "id": 100,<br>
     * }
     * 
     * @param id
     *            活动id
     */
    protected byte[] onGetComplainRecruitInfo(int id) {
        byte[] send = null;
        try {
            JSONObject person = new JSONObject();
            person.put("id", id);
            OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
            if (mApi.onGeneralProtocolCreatePacket(outData, 0x00DD,
                    person.toString())) {
                send = outData.GetByteBufferBytes();
            }
        } catch (Exception e) {
        }
        return send;
    }

    /**
     * 0x00DD 取得活动申述信息<br>
     * message 示例：<br>
     * {<br>
     * "result": 20000,<br>
     * "id": 100,<br>
     * "content": "结束时间",<br>
     * "mobile_phone": "",<br>
     * "create_time": "1390745133",<br>
     * "handle_type": 0<br>
     * }
     */
    protected int onRevGetComplainRecruitInfo(String json,
            EventServiceItem item) {
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject person = (JSONObject) jsonParser.nextValue();
            // Nothing is copied unless a non-null result exists; each optional field is then set
            // only when present and non-null, so absent ones keep the new item's defaults.
            if (!person.isNull("result")) {
                int result = person.getInt("result");
                if (!person.isNull("id")) {
                    int id = person.getInt("id");
                    item.setId(id);
                }
                if (!person.isNull("content")) {
                    String content = person.getString("content");
                    // Content and phone are decoded through TextLogic before being stored in the
                    // item.
                    content = mText.onDecode(content);
                    item.setContent(content);
                }
                if (!person.isNull("mobile_phone")) {
                    String mobile_phone = person.getString("mobile_phone");
                    mobile_phone = mText.onDecode(mobile_phone);
                    item.setMobile_phone(mobile_phone);
                }
                if (!person.isNull("create_time")) {
                    // getLong also accepts the numeric string form shown in the sample, where
                    // create_time is quoted.
                    long create_time = person.getLong("create_time");
                    item.setCreate_time(create_time);
                }
                if (!person.isNull("handle_type")) {
                    int handle_type = person.getInt("handle_type");
                    item.setHandle_type(handle_type);
                }
                // The result is returned even when some optional fields were missing, so the
                // caller decides by the code alone.
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 20000;
    }

}
