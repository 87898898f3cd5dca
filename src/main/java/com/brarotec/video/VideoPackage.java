/*
 * Converts between the JSON bodies of video chat messages and AIOClientAPI general-protocol
 * packets, through one lazily created instance. Parse methods return a fresh ChargeItem and catch
 * every exception, so callers always get an item, filled or not. Build methods put two int fields
 * in a JSONObject and ask the API for a packet of a fixed type. They return its bytes, or null
 * when creation returns false or throws.
 */
package com.brarotec.video;

import com.welsalor.aiojni.AIOClientAPI;
import com.welsalor.aiojni.OUT_REQUEST_DATA;

import org.json.JSONObject;
import org.json.JSONTokener;

public class VideoPackage {
	
	private AIOClientAPI mApi;
	private static volatile VideoPackage mPackage;
	
	private VideoPackage() {
		this.mApi = AIOClientAPI.getInstance();
	}
	
	public static VideoPackage getInstance() {
		// Created on the first request; later calls return the same object.
		if (mPackage == null) {
			mPackage = new VideoPackage();
		}
		return mPackage;
	}
	
	/* 接收服务器发送的约见扣费请求 */
	protected ChargeItem onRevServerSendChattingChargeReq(String json) {
		ChargeItem item = new ChargeItem();
		
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person ;
			// If the top-level value is not a JSON object this cast throws, and the catch below
			// returns the empty item.
			person = (JSONObject) jsonParser.nextValue();

			// All four keys are required: isNull is true for a missing key or a JSON null, and any
			// one of them returns the item with no field set.
			if (person.isNull("inviter_uid") || person.isNull("receiver_uid") || person.isNull("reserve_id")
					|| person.isNull("remaining_time")) {
				return item;
			}
			// Every int is read before any setter runs, so a value getInt cannot convert throws
			// JSONException and the item is still left empty.
			int inviter_uid = person.getInt("inviter_uid");
			int receiver_uid = person.getInt("receiver_uid");
			int reserve_id = person.getInt("reserve_id");
			int remaining_time = person.getInt("remaining_time");

			item.setInviter_uid(inviter_uid);
			item.setReceiver_uid(receiver_uid);
			item.setReserve_id(reserve_id);
			item.setRemaining_time(remaining_time);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}
	
	/* 用户同意扣费约视聊天的请求 */
	protected byte[] onUserAgreeChargeVideoChatting(int inviter_uid, int reserve_id) {
		byte[] bt = null;
		try {
			JSONObject person = new JSONObject();
			person.put("inviter_uid", inviter_uid);
			// The reserve id goes out under the key reserve_log_id, not reserve_id as it arrived.
			person.put("reserve_log_id", reserve_id);

			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			// Packet type 165; a false result returns null without reading the buffer.
			boolean result = mApi.onGeneralProtocolCreatePacket(outData,
					165,
					person.toString());
			if (!result)
				return bt;
			bt = outData.GetByteBufferBytes();
		} catch (Exception e) {
		}
		return bt;
	}
	
	/* 服务器挂断通知 */
	protected ChargeItem onRevServerSendHangupNotice(String json) {
		ChargeItem item = new ChargeItem();
		
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person ;
			person = (JSONObject) jsonParser.nextValue();
			// Same all-or-nothing rule as the charge request, with reason required instead of
			// remaining_time.
			if (person.isNull("inviter_uid") || person.isNull("receiver_uid") || person.isNull("reserve_id")
					|| person.isNull("reason")) {
				return item;
			}
			int inviter_uid = person.getInt("inviter_uid");
			int receiver_uid = person.getInt("receiver_uid");
			int reserve_id = person.getInt("reserve_id");
			int reason = person.getInt("reason");

			item.setInviter_uid(inviter_uid);
			item.setReceiver_uid(receiver_uid);
			item.setReserve_id(reserve_id);
			item.setReason(reason);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}
	
	public ChargeItem onRevUserRecvVideoChatHangup(String json) {
		ChargeItem item = new ChargeItem();
		
		try {
			JSONTokener jsonTokener = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonTokener.nextValue();
			
			// Each key is optional and read on its own. A bad sender_id after a valid reason
			// therefore leaves reason set and sender_id unset.
			if (!person.isNull("reason")) {
				int reason = person.getInt("reason");
				item.setReason(reason);
			}
			
			if (!person.isNull("sender_id")) {
				int sender_id = person.getInt("sender_id");
				item.setSender_id(sender_id);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return item;
	}
	
	/* 用户发送挂断推送协议 */
	protected byte[] onUserSendVideoChatHangup(int receiver_id, int reason) {
		byte[] bt = null;
		try {
			JSONObject person = new JSONObject();
			person.put("receiver_id", receiver_id);
			person.put("reason", reason);

			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			// Packet type 152; returns null on failure, as the other builders do.
			boolean result = mApi.onGeneralProtocolCreatePacket(outData,
					152,
					person.toString());
			if (!result)
				return bt;
			bt = outData.GetByteBufferBytes();
		} catch (Exception e) {
		}
		return bt;
	}
	
	/* 发送相机操作协议 */
	protected byte[] onHandleChattingCamera(int receiver_id, int handle_type) {
		byte[] bt = null;
		try {
			JSONObject person = new JSONObject();
			person.put("receiver_id", receiver_id);
			person.put("handle_type", handle_type);

			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			// Packet type 179, carrying the handle type that VideoLogic passes through unchanged.
			boolean result = mApi.onGeneralProtocolCreatePacket(outData, 
					179, 
					person.toString());
			if (!result) {
				return bt;
			}
			bt = outData.GetByteBufferBytes();
		} catch (Exception e) {
		}
		return bt;
	}
	
	/* 接收相机操作协议 */
	protected ChargeItem onRevRecvHandleChattingCamera(String json) {
		ChargeItem item = new ChargeItem();
		
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person;
			person = (JSONObject) jsonParser.nextValue();

			// Both keys are required; if either is missing or null, an empty item is returned.
			if (person.isNull("sender_id") || person.isNull("handle_type")) {
				return item;
			}
			int sender_id = person.getInt("sender_id");
			int handle_type = person.getInt("handle_type");

			item.setSender_id(sender_id);
			item.setHandle_type(handle_type);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}
	
}
