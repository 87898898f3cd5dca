/*
 * Builds outgoing login-protocol packets and parses the server's JSON replies, as a singleton
 * bound to the application context. The request builders wrap a JSON body through AIOClientAPI and
 * return its bytes, or null if building fails. The parsers copy decoded fields into shared state:
 * V_C_Client statics for the logic server and third-party client ids, and the application's user
 * info. onRevLoginAddr and onRevLogin move the flow forward, either by opening the logic-server
 * connection or by broadcasting the raw JSON in-app. A result below 20000 means success, and 20000
 * is the parse-failure fallback.
 */
package com.brarotec.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.welsalor.aiojni.AIOClientAPI;
import com.welsalor.aiojni.OUT_REQUEST_DATA;
import com.brarotec.R;
import com.brarotec.gift.GiftPackage;
import com.brarotec.level.LevelPackage;
import com.brarotec.location.LocationManager;
import com.brarotec.msg.MsgPackage;
import com.brarotec.push.PushLogic;
import com.brarotec.user.ThirdPartyUserLogic;
import com.brarotec.user.UserInfoPackage;
import com.brarotec.wxapi.WeiXinLoginLogic;
import com.net.login.Heartbeat;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.brarotec.data.MyApplication;
import org.brarotec.data.V_C_Client;
import org.brarotec.data.VersionInfo;
import org.brarotec.log.LcptLog;
import org.brarotec.logic.TextLogic;
import org.brarotec.sql.SQLiteHelper;
import org.brarotec.system.AndroidSystem;

public class LoginPackage {

	private volatile static LoginPackage mPackage;
	private MyApplication mApp;
	private AIOClientAPI mApi;
	private TextLogic mText;
	private AndroidSystem mSystem;

	private LoginPackage(Context mContext) {
		// Keeping the application context means the singleton does not hold on to whichever
		// activity created it.
		this.mApp = (MyApplication) mContext.getApplicationContext();
		mApi = AIOClientAPI.getInstance();
		mText = TextLogic.getIntent();
		mSystem = AndroidSystem.getIntent();
	}

	/**
	 * Creates the instance on the first call. Later calls ignore the context argument and return
	 * the same object.
	 */
	public static LoginPackage getIntent(Context mContext) {
		if (mPackage == null) {
			mPackage = new LoginPackage(mContext);
		}
		return mPackage;
	}

	/**
	 * Returns the "result" field. A missing or null field, non-object JSON or a parse error all
	 * give 20000, which callers treat as failure. For example, {"result":0} returns 0 (success)
	 * and {} returns 20000.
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
	 * Uses the same parse pattern as getJsonResult but decodes "notice_msg" through TextLogic.
	 * Returns "" when the field is absent or parsing fails.
	 */
	public String getJsonNoticeMsg(String json) {
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("notice_msg")) {
				return mText.onDecode(person.getString("notice_msg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * LoginLogic uses this to show the server's failure text. Returns "" when the field is absent.
	 */
	public String getJsonRspMessage(String json) {
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("rsp_message")) {
				return mText.onDecode(person.getString("rsp_message"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Command 1 with an empty body. Returns null if the native API cannot build the packet.
	 */
	public byte[] onHeartBeat() {
		OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
		if (mApi.onGeneralProtocolCreatePacket(outData, 1, "")) {
			return outData.GetByteBufferBytes();
		}
		return null;
	}

	// type:10
	public byte[] onGetLogicAddrJson() {
		try {
			// The only payload is the app version code. Null comes back if either the JSON or the
			// packet cannot be built.
			JSONObject person = new JSONObject();
			person.put("app_version", mSystem.getiVersionCode(mApp));
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if (mApi.onGeneralProtocolCreatePacket(outData, 10, person.toString())) {
				return outData.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return null;
	}

	// 获取逻辑服地址
	private int onRevGetLogicAddr(String json) {
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("result")) {
				int result = person.getInt("result");
				if (result < 20000) {
					// 服务器IP
					if (!person.isNull("logic_server_ip")) {
						String server_ip = person.getString("logic_server_ip");
						V_C_Client.TcpLoginAddress = TextLogic.getIntent().onDecode(server_ip);
					}
					// 端口号
					if (!person.isNull("logic_server_port")) {
						V_C_Client.TcpLoginPort = person.getInt("logic_server_port");
					}
					// 提示信息
					if (!person.isNull("notice_msg")) {
						String notice_msg = mText.onDecode(person.getString("notice_msg"));
						// The notice is only logged here and is never shown to the user.
						LcptLog.showErrorLog("LoginPackage", "notice_msg:" + notice_msg);
					}
					if (!person.isNull("wechat_client_id")) {
						V_C_Client.weixin_id = mText.onDecode(person.getString("wechat_client_id"));

					}
					if (!person.isNull("wechat_client_secret")) {
						V_C_Client.weixin_secret = mText.onDecode(person.getString("wechat_client_secret"));
					}

					if (!person.isNull("tencent_client_id")) {
						V_C_Client.tencent_id = mText.onDecode(person.getString("tencent_client_id"));
					}
					if (!person.isNull("tencent_client_secret")) {
						V_C_Client.tencent_secret = mText.onDecode(person.getString("tencent_client_secret"));
					}
				}
				return result;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 20000;
	}

	// type:100
	public byte[] onUserVerifyLoginJson(String account, String password, int version, String mac_str, String imsi_str, int net_type) {
		try {
			JSONObject person = new JSONObject();
			person.put("user_login_account", mText.onEncode(account));
			person.put("app_version", version);
			person.put("mac_str", mText.onEncode(mac_str));
			person.put("imsi_str", mText.onEncode(imsi_str));
			person.put("net_type", net_type);
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if (mApi.onGeneralProtocolCreateLoginPacket(outData, 100, password, person.toString())) {
				return outData.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return null;
	}

	// type:102
	public byte[] onThirdPartyLogin(int third_party_type, String access_token, String party_user_openid, String third_party_account, int version,
			String mac_str, String imsi_str, int net_type) {
		try {

			// third_party_account and party_user_openid are separate fields, but the type-200 path
			// in onRevLoginAddr passes the openid for both.
			JSONObject person = new JSONObject();
			person.put("third_party_type", third_party_type);
			person.put("access_token", mText.onEncode(access_token));
			person.put("third_party_account", mText.onEncode(third_party_account));
			person.put("party_user_openid", mText.onEncode(party_user_openid));
			person.put("app_version", version);
			person.put("mac_str", mText.onEncode(mac_str));
			person.put("imsi_str", mText.onEncode(imsi_str));
			person.put("net_type", net_type);
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if (mApi.onGeneralProtocolCreatePacket(outData, 102, person.toString())) {
				return outData.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return null;
	}

	// 登录验证结果
	private int onRevUserVerifyLogin(String json) {
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("result")) {
				int result = person.getInt("result");
				if (result < 20000) {
					// 服务器 系统时间
					if (!person.isNull("system_time")) {

						// 设置 与服务器 时间差
						long system_time = person.getLong("system_time");
						// The offset is local seconds minus server seconds. For example, local
						// 1000 and server 940 give a stored offset of 60.
						int time = (int) (System.currentTimeMillis() / 1000);
						mApp.getUserInfo().setSysdate(time - system_time);
					}
					// 用户编号
					if (!person.isNull("user_id")) {
						int user_id = person.getInt("user_id");
						mApp.getUserInfo().setUser_id(user_id);
					}
					// 昵称
					if (!person.isNull("nick_name")) {
						String nick_name = mText.onDecode(person.getString("nick_name"));
						mApp.getUserInfo().setNick_name(nick_name);
					}
					// 头像
					if (!person.isNull("head_small_pic")) {
						String head_small_pic = mText.onDecode(person.getString("head_small_pic"));
						mApp.getUserInfo().setHead_small_pic(head_small_pic);
					}
					// 头像
					if (!person.isNull("head_big_pic")) {
						String head_big_pic = mText.onDecode(person.getString("head_big_pic"));
						mApp.getUserInfo().setHead_big_pic(head_big_pic);
					}
					// 验证手机
					if (!person.isNull("verify_phone")) {
						String verify_phone = mText.onDecode(person.getString("verify_phone"));
						mApp.getUserInfo().setPhone(verify_phone);
					}
				}
				return result;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 20000;
	}

	// 权限验证不通过的提示
	public void onRevUnauthorizedRequest(String json) {
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			// Acts only when "notice" is present. The decoded text is passed to the exit handler
			// with kind 10.
			if (!person.isNull("notice")) {
				String notice = person.getString("notice");
				notice = mText.onDecode(notice);
				mApp.getExitOrAnnul().onGotMoveExist(10, notice);// 权限验证不通过
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 被人挤下去的提示
	public void onRevMoveExistUser(String json) {
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("kick_type")) {
				int kick_type = person.getInt("kick_type");
				// kick_type 1 gets kick_prompt and any other value gets kick_tow_prompt. The type
				// itself is passed on unchanged.
				if (kick_type == 1) {
					mApp.getExitOrAnnul().onGotMoveExist(kick_type, mApp.getResources().getString(R.string.kick_prompt));
				} else {
					mApp.getExitOrAnnul().onGotMoveExist(kick_type, mApp.getResources().getString(R.string.kick_tow_prompt));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// type:96
	public byte[] onGetUploadFileName() {
		OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
		// Command 96 with an empty body. Returns null if the packet cannot be built.
		if (mApi.onGeneralProtocolCreatePacket(outData, 96, "")) {
			return outData.GetByteBufferBytes();
		}
		return null;
	}

	public void getGetUpload(String json, VersionInfo versionInfo) {
		try {

			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			// versionInfo is filled only when all three fields are present; otherwise it is left
			// untouched. The URL and the notice are decoded before they are stored.
			if (!person.isNull("last_version") && !person.isNull("last_version_url") && !person.isNull("version_notice")) {
				int version = person.getInt("last_version");
				String url = person.getString("last_version_url");
				url = mText.onDecode(url);
				String notice = person.getString("version_notice");
				notice = mText.onDecode(notice);
				versionInfo.setNotice(notice);
				versionInfo.setUrl(url);
				versionInfo.setVersion(version);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onRevLoginAddr(String json) {
		// Routes on the login type stored before the address request. Type 1 (phone and password)
		// and type 200 (stored token and openid) connect to the logic server parsed just before.
		// Types 2 and 3 broadcast the address action so LoginLogic can continue. Type 300
		// refreshes the WeChat token only if a refresh token is stored, and other types do
		// nothing.
		if (onRevGetLogicAddr(json) < 20000) {
			LcptLog.showErrorLog("", "getLogin_type:" + mApp.getLoginItem().getLogin_type());
			switch (mApp.getLoginItem().getLogin_type()) {
			case 1:
				byte[] data = onUserVerifyLoginJson(mApp.getLoginItem().getPhone(), mApp.getLoginItem().getPassword(), mSystem.getiVersionCode(mApp),
						mSystem.getLocalMacAddress(mApp), mSystem.getimsi(mApp), mSystem.getNetType(mApp));
				// TcpLoginAddress and TcpLoginPort were just set by onRevGetLogicAddr, so this
				// connects to the server named in this reply.
				mApp.getLoginTcpManager().onLoginConnect(V_C_Client.TcpLoginAddress, V_C_Client.TcpLoginPort, data);
				break;
			case 2:
			case 3:
				Intent intent = new Intent("org.brarotec.data.receiver.addr");
				intent.setPackage(mApp.getPackageName());
				mApp.sendBroadcast(intent);
				break;
			case 200:
				data = onThirdPartyLogin(200, mApp.getLoginItem().getAccess_token(), mApp.getLoginItem().getOpenid(), mApp
						.getLoginItem().getOpenid(), mSystem.getiVersionCode(mApp), mSystem.getLocalMacAddress(mApp), mSystem.getimsi(mApp),
						mSystem.getNetType(mApp));
				mApp.getLoginTcpManager().onLoginConnect(V_C_Client.TcpLoginAddress, V_C_Client.TcpLoginPort, data);
				break;
			case 300:
				if (!TextUtils.isEmpty(mApp.getLoginItem().getRefresh_token())) {
					WeiXinLoginLogic.getInstance(mApp).onLoginToRefreshToken(mApp.getLoginItem().getRefresh_token());
				}
				break;
			}
		} else {

			// On failure, the raw reply is broadcast with data type 10 so in-app receivers can
			// report it.
			Intent intent = new Intent("org.brarotec.data.receiver");
			intent.setPackage(mApp.getPackageName());
			intent.putExtra("org.brarotec.data.type", 10);
			intent.putExtra("org.brarotec.data.data", json);
			mApp.sendBroadcast(intent);
		}
	}

	public void onRevLogin(String json) {
		// On success, marks the connection as logged in, starts the heartbeat, saves the login
		// item with its user id and time, and queues follow-up requests. The type-100 broadcast
		// below is sent in every case, and receivers read the result from its JSON.
		if (onRevUserVerifyLogin(json) < 20000) {
			mApp.getLoginTcpManager().onSetLogin(true);
			Heartbeat.getIntent(mApp).onStartHeartbeat();
			mApp.getLoginItem().setUser_id(mApp.getUserInfo().getUser_id());
			mApp.getLoginItem().setTime(mApp.getSystermTime());
			SQLiteHelper.getInstance().insertLoginInfo(mApp, mApp.getLoginItem());
			PushLogic.getInstance().onUpdateLogin();
			// Third-party user info is fetched only when the login reply had no small avatar.
			if(TextUtils.isEmpty(mApp.getUserInfo().getHead_small_pic())){
				ThirdPartyUserLogic.getInstance(mApp).onGetUserInfo();
			}
			// 1 获取最新的礼物列表
			byte[] data = GiftPackage.getInstance(mApp).onGetGiftShoreClassListJson();
			// The follow-up packets are queued in this order on the login connection, each with
			// the same false flag.
			mApp.getLoginTcpManager().addSendData(false, data);

			// 2.获取自身等级价值关系
			data = LevelPackage.getInstance().onGetLevelValueRelationList(2);
			mApp.getLoginTcpManager().addSendData(false, data);

			// 3.获取用户基本信息
			data = UserInfoPackage.getIntent(mApp).onGetUserBaseInfo(mApp.getUserInfo().getUser_id());
			mApp.getLoginTcpManager().addSendData(false, data);

			// 4.获取用户照片信息
			data = UserInfoPackage.getIntent(mApp).onGetUserPhotosList(mApp.getUserInfo().getUser_id());
			mApp.getLoginTcpManager().addSendData(false, data);

			// 5.获取未读礼物个数
			data = GiftPackage.getInstance(mApp).onGetReceivedGiftUnreadLogNum();
			mApp.getLoginTcpManager().addSendData(false, data);

			// 6.获取未读消息数量
			data = MsgPackage.getInstance(mApp).onGetUnreadMessageCount();
			mApp.getLoginTcpManager().addSendData(false, data);

			// 7.获取等级价值关系列表
			data = LevelPackage.getInstance().onGetLevelValueRelationList(1);
			mApp.getLoginTcpManager().addSendData(false, data);

			// 8.开启定位
			LocationManager.getInstance(mApp).onStartLocation();
		}
		// 通知登录
		Intent intent = new Intent("org.brarotec.data.receiver");
		// setPackage limits delivery to this app's receivers, which is what the not-exported
		// receiver in LoginLogic accepts.
		intent.setPackage(mApp.getPackageName());
		intent.putExtra("org.brarotec.data.type", 100);
		intent.putExtra("org.brarotec.data.data", json);
		mApp.sendBroadcast(intent);
	}
}
