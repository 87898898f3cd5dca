/*
 * Builds the outgoing packets for voice and video chat invites and parses the JSON the server
 * sends back, through one shared instance. Each send method puts its arguments into a JSON object
 * and has the client API wrap it under a numeric command code; it returns the packet bytes, or
 * null if packet creation fails or throws. Each receive method reads an InviteInfo from the JSON,
 * sends text fields through TextLogic.onDecode, and on bad input returns whatever was filled
 * before the error. The UDP address reply is not returned; it is written into static fields of
 * V_C_Client for other code to read.
 */
package com.brarotec.invite;

import com.welsalor.aiojni.AIOClientAPI;
import com.welsalor.aiojni.OUT_REQUEST_DATA;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.brarotec.data.V_C_Client;
import org.brarotec.logic.TextLogic;

public class InvitePackage {
	/**
	 * The single shared instance, created on the first getInstance call and returned by every
	 * later call.
	 */
	private volatile static InvitePackage mPackage;
	private AIOClientAPI mApi = AIOClientAPI.getInstance();
	private TextLogic mText = TextLogic.getIntent();

	private InvitePackage() {

	}

	public static InvitePackage getInstance() {
		if (mPackage == null) {
			mPackage = new InvitePackage();
		}
		return mPackage;
	}

	/**
	 * Returns the server's "result" code, or 20000 when the key is missing or null or the text
	 * cannot be parsed, so 20000 never comes from a real reply. A reply of {"result":0} returns 0.
	 */
	public int getJsonResult(String json) {
		int result = 0;
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("result")) {
				result = person.getInt("result");
				return result;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 20000;
	}

	/**
	 * Returns 0 when "receiver_id" is missing, null or unparseable, so callers cannot tell a
	 * failure from an id of 0.
	 */
	public int getReceiver_id(String json){
		int receiver_id=0;
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("receiver_id")) {
				receiver_id = person.getInt("receiver_id");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return receiver_id;
	}
	
	/**
	 * Sent under command 144; any exception is swallowed and gives a null buffer.
	 */
	protected byte[] onUserSendVideoChatInvite(int receiver_id, int chat_type, int invite_type){
		byte[] Buffer = null;
		try {
			JSONObject person = new JSONObject();
			person.put("receiver_id", receiver_id);
			person.put("invite_type", invite_type);
			person.put("chat_type", chat_type);
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			// The packet is read back from outData only when the API reports success; otherwise
			// the method returns null.
			boolean result = mApi.onGeneralProtocolCreatePacket(outData, 144, person.toString());
			if (result) {
				Buffer = outData.GetByteBufferBytes();
			}
		} catch (Exception e) {

		}
		return Buffer;
	}

	/**
	 * Every field is read only when "sender_id" is present, so a reply without it gives an
	 * InviteInfo with default values. Only the invite reply also copies "chat_type", which
	 * BeInviteLogic later checks against 20 to choose video or voice.
	 */
	protected InviteInfo onRevUserRecvVideoChatInvite(String json) {

		InviteInfo mInfo = new InviteInfo();
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("sender_id")) {
				int sender_id = person.getInt("sender_id");
				mInfo.setUser_id(sender_id);
				if (!person.isNull("sender_name")) {
					String sender_name = person.getString("sender_name");
					sender_name = mText.onDecode(sender_name);
					mInfo.setNick_name(sender_name);
				}
				if (!person.isNull("sender_spic")) {
					String sender_spic = person.getString("sender_spic");
					sender_spic = mText.onDecode(sender_spic);
					mInfo.setPic_name(sender_spic);
				}
				if (!person.isNull("chat_type")) {
					int chat_type = person.getInt("chat_type");
					mInfo.setChat_type(chat_type);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return mInfo;
	}

	/**
	 * Sent under command 146; the accepted caller's id goes in the "receiver_id" key.
	 */
	protected byte[] onUserSendVideoChatAccept(int user_id, int invite_type) {
		byte[] Buffer = null;
		try {
			JSONObject person = new JSONObject();
			person.put("receiver_id", user_id);
			person.put("invite_type", invite_type);
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			boolean result = mApi.onGeneralProtocolCreatePacket(outData, 146, person.toString());
			if (result) {
				Buffer = outData.GetByteBufferBytes();
			}
		} catch (Exception e) {

		}
		return Buffer;
	}

	/**
	 * Same reading as the invite reply, but without "chat_type", so that field keeps its default
	 * on the returned object.
	 */
	protected InviteInfo onRevUserRecvVideoChatAccept(String json) {
		InviteInfo mInfo = new InviteInfo();
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("sender_id")) {
				int sender_id = person.getInt("sender_id");
				mInfo.setUser_id(sender_id);
				if (!person.isNull("sender_name")) {
					String sender_name = person.getString("sender_name");
					sender_name = mText.onDecode(sender_name);
					mInfo.setNick_name(sender_name);
				}
				if (!person.isNull("sender_spic")) {
					String sender_spic = person.getString("sender_spic");
					sender_spic = mText.onDecode(sender_spic);
					mInfo.setPic_name(sender_spic);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return mInfo;
	}

	/**
	 * Sent under command 148, carrying only the receiver id.
	 */
	protected byte[] onUserSendVideoChatCancel(int user_id){
		byte[] buffer = null;
		try {
			JSONObject person = new JSONObject();
			person.put("receiver_id", user_id);
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			boolean result = mApi.onGeneralProtocolCreatePacket(outData, 148, person.toString());
			if (result) {
				buffer = outData.GetByteBufferBytes();
			}
		} catch (Exception e) {

		}
		return buffer;
	}
	
	/**
	 * Reads sender id, name and picture only when "sender_id" is present; name and picture are
	 * decoded before they are stored.
	 */
	protected InviteInfo onRevUserRecvVideoChatCancel(String json){
		InviteInfo mInfo = new InviteInfo();
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("sender_id")) {
				int sender_id = person.getInt("sender_id");
				mInfo.setUser_id(sender_id);
				if (!person.isNull("sender_name")) {
					String sender_name = person.getString("sender_name");
					sender_name = mText.onDecode(sender_name);
					mInfo.setNick_name(sender_name);
				}
				if (!person.isNull("sender_spic")) {
					String sender_spic = person.getString("sender_spic");
					sender_spic = mText.onDecode(sender_spic);
					mInfo.setPic_name(sender_spic);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return mInfo;
	}
	
	/**
	 * Sent under command 150, carrying only the receiver id.
	 */
	public byte[] onUserSendVideoChatRefuse(int user_id) {
		byte[] buffer = null;
		try {
			JSONObject person = new JSONObject();
			person.put("receiver_id", user_id);
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			boolean result = mApi.onGeneralProtocolCreatePacket(outData, 150,
					person.toString());
			if (result) {
				buffer = outData.GetByteBufferBytes();
			}
		} catch (Exception e) {

		}
		return buffer;
	}
	
	protected InviteInfo onRevUserRecvVideoChatRefuse(String json){
		InviteInfo mInfo = new InviteInfo();
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("sender_id")) {
				int sender_id = person.getInt("sender_id");
				mInfo.setUser_id(sender_id);
				if (!person.isNull("sender_name")) {
					String sender_name = person.getString("sender_name");
					sender_name = mText.onDecode(sender_name);
					mInfo.setNick_name(sender_name);
				}
				if (!person.isNull("sender_spic")) {
					String sender_spic = person.getString("sender_spic");
					sender_spic = mText.onDecode(sender_spic);
					mInfo.setPic_name(sender_spic);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return mInfo;
	}
	
	/**
	 * Sent under command 154 with just the status value.
	 */
	protected byte[] onUserUpdateOnlineStatus(int status){
		byte[] buffer = null;
		try {
			JSONObject person = new JSONObject();
			person.put("status", status);
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			boolean result = mApi.onGeneralProtocolCreatePacket(outData, 154,
					person.toString());
			if (result) {
				buffer = outData.GetByteBufferBytes();
			}
		} catch (Exception e) {

		}
		return buffer;
	}
	
	public void onRevGetUDPAddr(String json) {

		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("video_addr") && !person.isNull("voice_addr")) {
				String video_addr = person.getString("video_addr");
				video_addr = mText.onDecode(video_addr);
				String voice_addr = person.getString("voice_addr");
				voice_addr = mText.onDecode(voice_addr);
				String[] VideoAddrs = video_addr.split(":");
				String[] VoiceAddrs = voice_addr.split(":");
				V_C_Client.UdpVideoAddress = VideoAddrs[0];
				V_C_Client.UdpVideoPort = Integer.valueOf(VideoAddrs[1]);
				V_C_Client.UdpVoiceAddress = VoiceAddrs[0];
				V_C_Client.UdpVoicePort = Integer.valueOf(VoiceAddrs[1]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
