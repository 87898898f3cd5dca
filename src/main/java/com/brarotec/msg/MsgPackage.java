/*
 * Builds outgoing protocol packets for the messaging feature and parses the server's JSON replies
 * into MsgItem objects, SQLite rows and the user's unread count. The paired methods work in both
 * directions: the onXxxPackage methods turn item fields into a JSON string that becomes a
 * message's content, and the onXxxUnpack methods read that string back into an item. The request
 * builders hand a command code and a JSON body to AIOClientAPI and return the packet bytes. The
 * onRev methods take the reply body for the same command. One shared instance, created from the
 * application context, holds the API and the text codec.
 */
package com.brarotec.msg;

import android.content.Context;

import com.welsalor.aiojni.AIOClientAPI;
import com.welsalor.aiojni.OUT_REQUEST_DATA;
import com.brarotec.file.MsgFileLoader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.brarotec.data.MyApplication;
import org.brarotec.log.LcptLog;
import org.brarotec.logic.TextLogic;
import org.brarotec.sql.SQLiteHelper;

public class MsgPackage {
	/**
	 * Single shared instance: getInstance creates it on the first call, and later calls return it
	 * and ignore the Context passed.
	 */
	private static volatile MsgPackage mPackage;
	private MyApplication mApp;
	private AIOClientAPI mApi;
	private TextLogic mText;

	private MsgPackage(Context mContext) {
		mApp = (MyApplication) mContext.getApplicationContext();
		mApi = AIOClientAPI.getInstance();
		mText = TextLogic.getIntent();
	}

	public static MsgPackage getInstance(Context mContext) {
		if (mPackage == null)
			mPackage = new MsgPackage(mContext);
		return mPackage;
	}

	/**
	 * Reads the integer result code from a reply. If the key is absent or null, or the text isn't
	 * a JSON object, it falls back to 20000. onRevSendOnlineMessage treats codes below 20000 as
	 * success, so this fallback lands on the failure side.
	 */
	public int getJsonResult(String json) {
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("result"))
				return person.getInt("result");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 20000;
	}

	/**
	 * Same pattern for client_flag, with 0 as the fallback when the key is missing or parsing
	 * fails.
	 */
	public int getClient_flag(String json) {
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("client_flag"))
				return person.getInt("client_flag");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Serialises the image URLs and size into the JSON that onImageUnpack reads back; for example,
	 * width 640 and height 480 give keys small_pic, big_pic, width and height. Returns an empty
	 * string if building fails.
	 */
	public String onImagePackage(String big_url, String small_url, int width,
			int height) {
		String s = "";
		try {
			JSONObject piclist = new JSONObject();
			piclist.put("small_pic", small_url);
			piclist.put("big_pic", big_url);
			piclist.put("width", width);
			piclist.put("height", height);
			s = piclist.toString();
		} catch (Exception ex) {
		}

		return s;
	}

	/**
	 * Copies only keys that are present and non-null, so missing keys leave the item's existing
	 * values. A bad value stops parsing at that key, and fields set before it stay set.
	 */
	public void onImageUnpack(String json,MsgItem item){
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("small_pic")) {
				String small_pic=person.getString("small_pic");
				item.setSmall_pic(small_pic);
			}
			if (!person.isNull("big_pic")) {
				String big_pic=person.getString("big_pic");
				item.setBig_pic(big_pic);
			}
			if (!person.isNull("width")) {
				int width=person.getInt("width");
				item.setWidth(width);
			}
			if (!person.isNull("height")) {
				int height=person.getInt("height");
				item.setHeight(height);
			}
		} catch (Exception e) {
			LcptLog.showErrorLog("", "Exception:" + e);
		}
	}
	/**
	 * Voice content holds the URL and the duration in seconds, which onVoiceUnpack reads back into
	 * path and audio_time.
	 */
	public String onVoicePackage(String url, int voice_time) {
		String s = "";
		try {
			JSONObject piclist = new JSONObject();
			piclist.put("voice_url", url);
			piclist.put("voice_sec", voice_time);
			s = piclist.toString();
		} catch (Exception ex) {
		}
		return s;
	}
	/**
	 * Parse errors are swallowed with no log, leaving the item partly filled.
	 */
	public void onVoiceUnpack(String json,MsgItem item){
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("voice_url")) {
				String voice_url=person.getString("voice_url");
				item.setPath(voice_url);
			}
			if (!person.isNull("voice_sec")) {
				int voice_sec=person.getInt("voice_sec");
				item.setAudio_time(voice_sec);
			}
		} catch (Exception e) {
		}
	}
	/**
	 * Gift content is built from the item's own name, url, desc and number; onGiftUnpack is the
	 * counterpart.
	 */
	public String onGiftPackage(MsgItem item) {
		String s = "";
		try {
			JSONObject piclist = new JSONObject();
			piclist.put("gift_name", item.getGift_name());
			piclist.put("gift_url", item.getGift_url());
			piclist.put("desc", item.getDesc());
			piclist.put("number", item.getNumber());
			s = piclist.toString();
		} catch (Exception ex) {
		}
		return s;
	}
	public void onGiftUnpack(String json,MsgItem item){
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if(!person.isNull("gift_name")){
				String gift_name=person.getString("gift_name");
				item.setGift_name(gift_name);
			}
			if(!person.isNull("gift_url")){
				String gift_url=person.getString("gift_url");
				item.setGift_url(gift_url);
			}
			if(!person.isNull("desc")){
				String desc=person.getString("desc");
				item.setDesc(desc);
			}
			if(!person.isNull("number")){
				int number=person.getInt("number");
				item.setNumber(number);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Reward content holds only desc and money. onSendReward stores this string as the item's
	 * content.
	 */
	public String onRewardPackage(MsgItem item) {
		String s = "";
		try {
			JSONObject piclist = new JSONObject();
			piclist.put("desc", item.getDesc());
			piclist.put("money", item.getMoney());
			s = piclist.toString();
		} catch (Exception ex) {
		}
		return s;
	}
	public void onRewardUnpack(String json,MsgItem item){
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if(!person.isNull("desc")){
				String desc=person.getString("desc");
				item.setDesc(desc);
			}
			if(!person.isNull("money")){
				int money=person.getInt("money");
				item.setMoney(money);
			}
		} catch (Exception e) {
		}
	}
	
	
	/**
	 * Command 173 with an empty body. Returns null when the API cannot build the packet, so
	 * callers must check before sending.
	 */
	public byte[] onGetUnreadMessageCount() {
		OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
		if (mApi.onGeneralProtocolCreatePacket(outData, 173, ""))
			return outData.GetByteBufferBytes();
		else
			return null;

	}

	/**
	 * Stores unread_num on the user info as a side effect. The returned value stays at its initial
	 * 0 on every path, so the count has to be read from the user info.
	 */
	public int onRevGetUnreadMessageCount(String json) {
		int unread = 0;
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("unread_num")) {
				int unread_num = person.getInt("unread_num");
				mApp.getUserInfo().setMsg_unread_num(unread_num);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return unread;
	}

	/**
	 * Same empty-body request form as onGetUnreadMessageCount, but with command 174; its reply
	 * goes to onRevGetUnreadMessageList.
	 */
	public byte[] onGetUnreadMessageList() {
		OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
		if (mApi.onGeneralProtocolCreatePacket(outData, 174, ""))
			return outData.GetByteBufferBytes();
		else
			return null;
	}

	public void onRevGetUnreadMessageList(String json) {
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("unread_msg_list")) {
				JSONArray mInfo = person.getJSONArray("unread_msg_list");
				for (int i = 0; i < mInfo.length(); i++) {
					JSONObject mPerson = mInfo.getJSONObject(i);
					// An entry is skipped unless all six keys are present and non-null.
					if (!mPerson.isNull("sender") && !mPerson.isNull("type")
							&& !mPerson.isNull("sname")
							&& !mPerson.isNull("scontent")
							&& !mPerson.isNull("stime")
							&& !mPerson.isNull("shpic")) {

						int sender = mPerson.getInt("sender");
						int type = mPerson.getInt("type");
						String sname = mPerson.getString("sname");
						// Text fields arrive encoded and pass through mText.onDecode; stime is
						// read as a long.
						sname = mText.onDecode(sname);
						String shpic = mPerson.getString("shpic");
						shpic = mText.onDecode(shpic);
						String scontent = mPerson.getString("scontent");
						scontent = mText.onDecode(scontent);
						long stime = mPerson.getLong("stime");

						MsgItem item = new MsgItem();
						item.setSender(sender);
						item.setReceiver(sender);// 接受者和发送着相反
						item.setRname(sname);
						item.setRurl(shpic);
						item.setTime(stime);
						item.setContent(scontent);
						item.setType(type);
						item.setRead_size(1);// 离线消息此处为已读
						item.setSend_status(0);

						// The row is inserted under the current user before the type-specific
						// unpack below, so any fields those unpack calls set on the item are set
						// after the insert.
						int user_id = mApp.getUserInfo().getUser_id();
						SQLiteHelper.getInstance().insertMsgItem(mApp, user_id,
								item);
						// Type 2 (Msg_Client.type_voice) content is unpacked into path and
						// audio_time, and then the file is queued for download. Type 3 (type_pic)
						// only gets its image fields.
						if (type == 2) {
							this.onVoiceUnpack(scontent, item);
							// 拉语音包
							MsgFileLoader.getInstance(mApp).onDownFileLoader(
									item);
						} else if (type == 3) {
							this.onImageUnpack(scontent, item);
						}
					}
				}
				// The fetched messages are counted from SQLite now, not again through the 173 count.
				mApp.getUserInfo().setMsg_unread_num(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the item as command 200. The item's row id, narrowed to int, goes out as client_flag;
	 * the reply echoes it, and onRevSendOnlineMessage uses it to find the stored row. Returns null
	 * if the JSON or the packet can't be built.
	 */
	public byte[] onSendOnlineMessage(MsgItem item) {
		try {
			JSONObject person = new JSONObject();
			person.put("receiver_id", item.getReceiver());
			person.put("content", mText.onEncode(item.getContent()));
			person.put("client_flag", (int) item.getRow_id());
			person.put("type", item.getType());

			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if (mApi.onGeneralProtocolCreatePacket(outData, 200,
					person.toString()))
				return outData.GetByteBufferBytes();
			else
				return null;
		} catch (Exception ex) {

		}

		return null;
	}

	public int onRevSendOnlineMessage(String json) {
		int unread = 0;
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("result") && !person.isNull("client_flag")) {
				int result = person.getInt("result");
				int client_flag = person.getInt("client_flag");
				// Example: result 0 marks row client_flag as Msg_Client.success (1), 20074 marks
				// it failed_black (3), and any other code of 20000 or above marks it failed (2). A
				// reply lacking either key changes nothing.
				if (result < 20000) {
					SQLiteHelper.getInstance().updateMsgInfoStatus(mApp,
							client_flag, Msg_Client.success);
				} else {
					if (result == 20074) {
						SQLiteHelper.getInstance().updateMsgInfoStatus(mApp,
								client_flag, Msg_Client.failed_black);
					} else {
						SQLiteHelper.getInstance().updateMsgInfoStatus(mApp,
								client_flag, Msg_Client.failed);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return unread;
	}
}
