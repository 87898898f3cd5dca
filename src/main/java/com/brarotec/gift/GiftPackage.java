/*
 * Builds the request byte packets for the gift features and parses their JSON replies into shared
 * application state. Each builder puts its parameters in a JSON object and passes it with a
 * numeric code to mApi.onGeneralProtocolCreatePacket, returning the packet bytes or null. Each
 * parser reads one reply string and writes into the gift data or user info held by mApp, or into a
 * caller's RecordData. onRevGiftClassList links the two sides: it parses the class list and then
 * queues one gift-list request per class on the login TCP manager.
 */
package com.brarotec.gift;

import android.content.Context;

import com.welsalor.aiojni.AIOClientAPI;
import com.welsalor.aiojni.OUT_REQUEST_DATA;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.brarotec.data.MyApplication;
import org.brarotec.logic.DateLogic;
import org.brarotec.logic.TextLogic;

public class GiftPackage{
	
	/**
	 * Single shared instance; every screen that calls getInstance gets this one object and the
	 * state it reaches through mApp.
	 */
	private static volatile GiftPackage mPackage;
	private MyApplication mApp;
	private AIOClientAPI mApi;
	private TextLogic mText; 
	private DateLogic mDate;
	
	/**
	 * Keeps the application context, not the given one, so the singleton never holds on to an
	 * Activity.
	 */
	private GiftPackage(Context mContext){
		mApp = (MyApplication) mContext.getApplicationContext();
		mApi = AIOClientAPI.getInstance();
		mText = TextLogic.getIntent();
		mDate = DateLogic.getInstance();
	}
	
	/**
	 * Only the first caller's Context is used; later calls ignore their argument and return the
	 * existing instance.
	 */
	public static GiftPackage getInstance(Context mContext){
		if (mPackage==null){
			mPackage = new GiftPackage(mContext);
		}
		return mPackage;
	}
	
	/**
	 * Returns 0 when the key is missing or null, or when parsing fails, for example when the text
	 * is a JSON array and the cast to JSONObject throws.
	 */
	public int getJsonIs_finish_pkt(String json){
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("is_finish_pkt")) {
				return person.getInt("is_finish_pkt");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Falls back to 20000 whenever "result" is absent or the text cannot be parsed, so callers
	 * cannot tell those two cases apart.
	 */
	public int getJsonResult(String json){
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
	
	//=======================头取礼物分类打包协议======================
	public byte[] onGetGiftShoreClassListJson(){
		
		OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
		// Code 107 is sent with no JSON body.
		boolean ret = mApi.onGeneralProtocolCreatePacket(outData, 107, "");
		
		if(ret){
			return outData.GetByteBufferBytes();
		}else{
			return null;
		}
	}
	
	//=======================头取礼物分类协议解析======================
	private void onRevGetGiftShoreClassList(String json){
		
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			
			// The old class list is cleared once the text parses as an object, even if
			// "class_info_list" turns out to be missing. A reply that fails to parse leaves the
			// old list as it was.
			mApp.getGiftData().clearGiftClassList();
			
			if (!person.isNull("class_info_list")) {
				JSONArray mInfo = person.getJSONArray("class_info_list");
				for(int i=0;i<mInfo.length();i++){
					JSONObject mPerson = mInfo.getJSONObject(i);
					// Entries without a "cid" are skipped and do not stop the loop.
					if ((!mPerson.isNull("cid"))){
						int cid = mPerson.getInt("cid");
						// creates the class entry if it does not exist yet
						mApp.getGiftData().getGiftClassMap(cid);
						mApp.getGiftData().addGiftClassList(cid);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//=======================头取礼物信息列表打包协议======================
	public byte[] onGetGiftInfoListJson(int cid){
		
		try {
			
			JSONObject person = new JSONObject();
			person.put("cid", cid);
			
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			// Code 108 is the same type that GiftReceiver dispatches to the gift-list parser.
			boolean ret = mApi.onGeneralProtocolCreatePacket(outData, 108, person.toString());
			
			if(ret){
				return outData.GetByteBufferBytes();
			}else{
				return null;
			}
			
		} catch (Exception e) {
			// Any JSON error while building the body yields null, the same result as a failed
			// packet build.
			return null;
		}
	}
	
	//=======================头取礼物信息列表解析======================
	public void onRevGetGiftInfoList(String json){
		
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			
			// Both "cid" and "is_first_pkt" must be present; otherwise the whole reply is ignored.
			if ((!person.isNull("cid"))&&(!person.isNull("is_first_pkt"))) {
				int cid = person.getInt("cid");
				int is_first_pkt = person.getInt("is_first_pkt");
				GiftClassItem mItem = mApp.getGiftData().getGiftClassMap(cid);
				// A class's gift list can arrive over several replies. Only the one with
				// is_first_pkt 1 clears it, and later ones append; so for replies 1, 0, 0 the list
				// ends up holding the gifts from all three.
				if (is_first_pkt==1){
					mItem.clearGiftList();
				}
				
				if (!person.isNull("gift_info_list")) {
					JSONArray mInfo = person.getJSONArray("gift_info_list");
					for(int i=0;i<mInfo.length();i++){
						JSONObject mPerson = mInfo.getJSONObject(i);
						// A gift missing any of its four fields is skipped.
						if ((!mPerson.isNull("gid"))
								&&(!mPerson.isNull("gname"))&&(!mPerson.isNull("price"))
								&&(!mPerson.isNull("pic_url"))){
							int gid = mPerson.getInt("gid");
							String gname = mPerson.getString("gname");
							gname = mText.onDecode(gname);
							String pic_url = mPerson.getString("pic_url");
							pic_url = mText.onDecode(pic_url);
							int price = mPerson.getInt("price");
							// The shared GiftItem for this gid is updated in place, so every class
							// that lists the same gid sees the new name, picture and price.
							GiftItem item = mApp.getGiftData().getGiftMap(gid);
							item.setGift_name(gname);
							item.setGift_url(pic_url);
							item.setGift_price(price);
							mItem.addGiftList(gid);
							// Also records a lookup from the decoded name to the gift id.
							mApp.getGiftData().putGiftName(gname,gid);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//=======================赠送礼物打包协议======================
	public byte[] onSendGiftJson(int gift_id,int send_num,int receiver,int micro_video_id){
		
		try {
			
			JSONObject person = new JSONObject();
			person.put("gift_id", gift_id);
			person.put("send_num", send_num);
			person.put("receiver", receiver);
			person.put("micro_video_id", micro_video_id);
			
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			// Code 137 carries gift id, count, receiver and micro video id in one JSON body.
			boolean ret = mApi.onGeneralProtocolCreatePacket(outData, 137, person.toString());
			
			if(ret){
				return outData.GetByteBufferBytes();
			}else{
				return null;
			}
			
		} catch (Exception e) {
			return null;
		}
	}
	
	//=======================头取礼物记录打包协议======================
	protected byte[] onGetReceivedGiftLog(int start_idx,int get_num){
		
		try {
			
			JSONObject person = new JSONObject();
			person.put("start_idx", start_idx);
			person.put("get_num", get_num);
			
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			// Code 140 is the type that RecordGiftReceiver routes back to onRevGetReceivedGiftLog.
			boolean ret = mApi.onGeneralProtocolCreatePacket(outData, 140, person.toString());
			
			if(ret){
				return outData.GetByteBufferBytes();
			}else{
				return null;
			}
			
		} catch (Exception e) {
			return null;
		}
	}
	
	//=======================头取礼物记录解析======================
	protected int onRevGetReceivedGiftLog(String json,RecordData mRecordData){
		
		// Stays 0 unless the reply carries both "start_idx" and "is_finished". A failed parse
		// therefore looks like "more pages remain" to the caller.
		int is_finished = 0;
		
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if ((!person.isNull("start_idx"))&&(!person.isNull("is_finished"))){
				
				int start_idx = person.getInt("start_idx");
				is_finished = person.getInt("is_finished");
				
				// A start index of 0 marks a fresh first page, so earlier rows and date headers
				// are dropped and the unread gift count is reset.
				if (start_idx==0){
					mRecordData.clearRecordList();
					
					mApp.getUserInfo().setGift_unread_num(0);
				}
				
				if (!person.isNull("gift_info_list")) {
					JSONArray mInfo = person.getJSONArray("gift_info_list");
					for(int i=0;i<mInfo.length();i++){
						
						JSONObject mPerson = mInfo.getJSONObject(i);
						// Records missing any of the nine fields are skipped and not counted.
						if ((!mPerson.isNull("gid"))&&(!mPerson.isNull("gname"))&&(!mPerson.isNull("gprice"))
								&&(!mPerson.isNull("gpic"))&&(!mPerson.isNull("snum"))&&(!mPerson.isNull("suid"))
								&&(!mPerson.isNull("suname"))&&(!mPerson.isNull("suhspic"))&&(!mPerson.isNull("stime"))){
							
							int gid = mPerson.getInt("gid");
							String gname = mPerson.getString("gname");
							gname = mText.onDecode(gname);
							String gpic = mPerson.getString("gpic");
							gpic = mText.onDecode(gpic);
							int snum = mPerson.getInt("snum");
							int suid = mPerson.getInt("suid");
							String suname = mPerson.getString("suname");
							suname = mText.onDecode(suname);
							String suhspic = mPerson.getString("suhspic");
							suhspic = mText.onDecode(suhspic);
							int gprice = mPerson.getInt("gprice");
							long stime = mPerson.getLong("stime");
							// stime is multiplied by 1000 before formatting, and records whose
							// "yyyy-MM-dd" strings match fall under one date header in RecordData.
							String date = mDate.getDate(stime*1000, "yyyy-MM-dd");
							
							RecordItem item = new RecordItem();
							item.setGift_id(gid);
							item.setGift_name(gname);
							item.setGift_pic(gpic);
							item.setGift_price(gprice);
							item.setSnum(snum);
							item.setStime(stime);
							item.setSuhspic(suhspic);
							item.setSuid(suid);
							item.setSuname(suname);
							
							mRecordData.addRecordList(date, item);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return is_finished;
	}
	
	//=======================头取未读礼物数量打包协议======================
	public byte[] onGetReceivedGiftUnreadLogNum(){

		OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
		// Code 139 is sent with no JSON body.
		boolean ret = mApi.onGeneralProtocolCreatePacket(outData, 139, "");
		
		if(ret){
			return outData.GetByteBufferBytes();
		}else{
			return null;
		}
	}
	
	//=======================头取未读礼物数量解析======================
	public void onRevGetReceivedGiftUnreadLogNum(String json){
		
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if ((!person.isNull("unread_num"))){
				int unread_num = person.getInt("unread_num");
				// The unread count is only overwritten when the reply carries "unread_num".
				mApp.getUserInfo().setGift_unread_num(unread_num);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Order matters here. The class list must be parsed first, because the loop reads the class
	 * ids it has just stored and queues one code-108 request for each. For classes 3 and 5 that is
	 * two packets, sent in list order.
	 */
	public void onRevGiftClassList(String json){
		
		onRevGetGiftShoreClassList(json);
		
		for (int i=0;i<mApp.getGiftData().getGiftClassListSize();i++){
			
			int cid = mApp.getGiftData().getGiftClassListItem(i);
			byte[] data = onGetGiftInfoListJson(cid);
			mApp.getLoginTcpManager().addSendData(false, data);
		}
	}
	
	//=======================收到礼物推送解析======================
	public RecordItem onRevReceivedGift(String json){
		
		// Created before parsing, so the caller always gets a non-null item. If any field is
		// missing it keeps its defaults. "gprice" is not read here, so the price is never set.
		RecordItem item = new RecordItem();
		
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			
			if (!person.isNull("gid")&&(!person.isNull("gname"))&&(!person.isNull("gpic"))
					&&(!person.isNull("snum"))&&(!person.isNull("suid"))&&(!person.isNull("suname"))
					&&(!person.isNull("suhspic"))&&(!person.isNull("stime"))){
				
				int gid = person.getInt("gid");
				String gname = person.getString("gname");
				gname = mText.onDecode(gname);
				String gpic = person.getString("gpic");
				gpic = mText.onDecode(gpic);
				int snum = person.getInt("snum");
				int suid = person.getInt("suid");
				String suname = person.getString("suname");
				suname = mText.onDecode(suname);
				String suhspic = person.getString("suhspic");
				suhspic = mText.onDecode(suhspic);
				long stime = person.getLong("stime");
				
				item.setGift_id(gid);
				item.setGift_name(gname);
				item.setGift_pic(gpic);
				item.setSnum(snum);
				item.setStime(stime);
				item.setSuhspic(suhspic);
				item.setSuid(suid);
				item.setSuname(suname);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return item;
	}
	
	/**
	 * Delegates to onRevGetGiftInfoList with no extra handling.
	 */
	public void onRevGiftInfoList(String json){
		onRevGetGiftInfoList(json);
	}
	
}
