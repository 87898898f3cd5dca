/*
 * Converts between JSON and the call's network messages. The parse methods read a JSON object into
 * a new ChargeItem and set fields only when the required keys are present and non-null; any parse
 * error is printed and the item is still returned. The build methods put two fields into a JSON
 * object and wrap it with AIOClientAPI's generic packet builder, returning the bytes or null when
 * building fails. A single instance, created on first use, holds the API handle.
 */
package com.brarotec.media;

import com.welsalor.aiojni.AIOClientAPI;
import com.welsalor.aiojni.OUT_REQUEST_DATA;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 视频，网络打包
 */
public class VideoPackage {

	public static VideoPackage getInstance() {
		// Created on the first call and reused by every later one.
		if (mPackage == null) {
			mPackage = new VideoPackage();
		}
		return mPackage;
	}

	private VideoPackage() {
		mApi = AIOClientAPI.getInstance();
	}
	
	/** 服务器推送扣费请求 */
	protected ChargeItem onRevServerSendChattingChargeReq(String json) {
		ChargeItem item = new ChargeItem();
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			// A top-level value that is not an object makes this cast throw; the catch absorbs it
			// and the item comes back with nothing set here.
			JSONObject  person     = (JSONObject) jsonParser.nextValue();
			// All three keys must be present and non-null; if any one is missing, none of them is
			// copied.
			if (!(person.isNull("inviter_uid"))
					&& !(person.isNull("receiver_uid"))
					&& !(person.isNull("remaining_money"))) {
				int inviter_uid = person.getInt("inviter_uid");
				int receiver_uid = person.getInt("receiver_uid");
				int remaining_money = person.getInt("remaining_money");
				item.setInviter_uid(inviter_uid);
				item.setReceiver_uid(receiver_uid);
				item.setRemaining_money(remaining_money);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}
	
	/** 用户同意继续扣费 */
	protected byte[] onUserAgreeChargeVideoChatting(int inviter_uid ,int invite_type) {
		try {
			JSONObject request = new JSONObject();
			request.put("inviter_uid", inviter_uid);
			request.put("invite_type", invite_type);
			
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			// Passes 165 with the JSON text; when the builder returns false the method falls
			// through to null, as it also does on any exception, which is dropped silently.
			if (mApi.onGeneralProtocolCreatePacket(outData, 165, request.toString())) {
				byte[] data = outData.GetByteBufferBytes();
				return data;
			}
		} catch (Exception e) {
		}
		return null;
	}
	
	/** 服务器扣费后挂断推送 */
	protected ChargeItem onRevServerSendHangupNotice(String json) {
		ChargeItem item = new ChargeItem();
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject  person     = (JSONObject) jsonParser.nextValue();
			
			// Same all-or-nothing rule as the charge request, with reason in place of
			// remaining_money.
			if (!(person.isNull("inviter_uid"))
					&& !(person.isNull("receiver_uid"))
					&& !(person.isNull("reason"))) {
				int inviter_uid = person.getInt("inviter_uid");
				int receiver_uid = person.getInt("receiver_uid");
				int reason = person.getInt("reason");
				
				item.setInviter_uid(inviter_uid);
				item.setReceiver_uid(receiver_uid);
				item.setReason(reason);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}
	
	/** 服务器推送挂断电话响应 */
	public ChargeItem onRevUserRecvVideoChatHangup(String json) {
		ChargeItem item = new ChargeItem();
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject  person     = (JSONObject) jsonParser.nextValue();
			
			/** 挂断原因 */
			if (!(person.isNull("reason"))) {
				int reason = person.getInt("reason");
				item.setReason(reason);
			}
			
			/** 挂断UID */
			if (!(person.isNull("sender_id"))) {
				int sender_id = person.getInt("sender_id");
				item.setSender_id(sender_id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}

	/** 向对方发送挂电话请求 */
	protected byte[] onUserSendVideoChatHangup(int receiver_id, int reason) {
		try {
			JSONObject request = new JSONObject();
			request.put("receiver_id",  receiver_id);
			request.put("reason", reason);
			
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			// Built like the charge agreement, but with 152 and the keys receiver_id and reason;
			// returns null on failure.
			if (mApi.onGeneralProtocolCreatePacket(outData, 152, request.toString())) {
				byte[] data = outData.GetByteBufferBytes();
				return data;
			}
		} catch (Exception e) {
		}
		return null;
	}


	/** 请求接受处理视频 */
	protected ChargeItem onRevRecvHandleChattingCamera(String json) {
		ChargeItem item = new ChargeItem();
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject  person     = (JSONObject) jsonParser.nextValue();
			// Both sender_id and handle_type must be present before either is stored.
			if (!(person.isNull("sender_id"))
					&& !(person.isNull("handle_type"))) {
				int sender_id = person.getInt("sender_id");
				int handle_type = person.getInt("handle_type");
				
				item.setSender_id(sender_id);
				item.setHandle_type(handle_type);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}
	
	private static volatile VideoPackage mPackage;
	private AIOClientAPI                 mApi;

}
