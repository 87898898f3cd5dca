/*
 * Runs Weixin OAuth login on background threads: an authorization code or a refresh token is
 * exchanged over HTTPS for tokens, the tokens are written to the application's shared LoginItem,
 * and a third-party login packet is sent through the application's login TCP manager. Failures are
 * reported by broadcasting an error code, never by a return value. A separate path fetches the
 * nickname and avatar URL and hands them to a listener. One instance is created lazily and kept
 * for the process.
 */
package com.brarotec.wxapi;

import android.content.Context;
import android.content.Intent;

import com.brarotec.login.LoginPackage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.brarotec.data.MyApplication;
import org.brarotec.data.V_C_Client;
import org.brarotec.system.AndroidSystem;

public class WeiXinLoginLogic {

	private static WeiXinLoginLogic mLogic;
	private MyApplication mApp;
	private AndroidSystem mSystem;

	/**
	 * Keys read from the token and refresh responses.
	 */
	private static final String ACCESS_TOKEN = "access_token";
	private static final String REFRESH_TOKEN = "refresh_token";
	private static final String OPENID = "openid";
	private static final String UNIONID = "unionid";// 用户统一标识

	/**
	 * Keys read from the user-info response.
	 */
	private static final String nickname = "nickname";// 用户昵称
	private static final String headimgurl = "headimgurl";// 用户头像

	private WeiXinLoginLogic(Context mContext) {
		// Only the application context is kept, so the long-lived instance does not hold an
		// Activity.
		mApp = (MyApplication) mContext.getApplicationContext();
		mSystem = AndroidSystem.getIntent();
	}

	public static WeiXinLoginLogic getInstance(Context mContext) {
		// Only the first caller's Context is used; later arguments are ignored.
		if (mLogic == null) {
			mLogic = new WeiXinLoginLogic(mContext);
		}
		return mLogic;
	}

	/**
	 * 第三方登录
	 */
	private void onThirdPartyLogin(String token, String openId, String unionId) {
		// The same 300 is stored as login_type by both token parsers; version code, MAC address,
		// IMSI and network type come from AndroidSystem.
		byte[] data = LoginPackage.getIntent(mApp).onThirdPartyLogin(
				300, token, openId, unionId,
				mSystem.getiVersionCode(mApp), mSystem.getLocalMacAddress(mApp),
				mSystem.getimsi(mApp), mSystem.getNetType(mApp));
		mApp.getLoginTcpManager().onLoginConnect(V_C_Client.TcpLoginAddress,
				V_C_Client.TcpLoginPort, data);
	}

	private void sendBroadcast(int err) {
		// Receivers read the code from the type extra: 30004 marks a failed code exchange and
		// 30005 a failed refresh.
		Intent intent = new Intent("org.brarotec.data.weixin.token");
		intent.putExtra("org.brarotec.data.type", err);
		mApp.sendBroadcast(intent);
	}

	/**
	 * 用微信返回的授权码向/sns/oauth2/access_token换取access_token和openid
	 * 
	 * @param code
	 *            授权码
	 * @return 返回的json，失败时为空字符串
	 */
	private String onLoginHttps(String code) {
		// A GET carrying the app id, secret and code in the query; a non-200 status or any I/O
		// failure falls through to the empty return, which onRevLoginHttps cannot parse and so
		// reports as 30004.
		String url_path = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="
				+ V_C_Client.weixin_id
				+ "&secret="
				+ V_C_Client.weixin_secret
				+ "&code="
				+ code
				+ "&grant_type=authorization_code";
		HttpsURLConnection conn = null;
		try {
			URL url = new URL(url_path);
			conn = (HttpsURLConnection) url
					.openConnection();
			conn.setRequestProperty("Accept", "*/*");
			conn.setRequestProperty("Pragma", "No-cache");
			conn.setRequestProperty("Cache-Control", "no-cache");
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("accept-charset", "UTF-8");
			conn.setRequestProperty("Content-Type",
					"application/json; charset=utf-8");
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("GET");

			int responseCode = conn.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				int length = conn.getContentLength();// 获取内容长度
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				InputStream inputs = conn.getInputStream();
				// read may return fewer bytes than the buffer holds, so the loop keeps appending
				// until -1 whatever the buffer size.
				byte[] buffer = new byte[length > 0 ? length : 1024];// 长度未知时用默认缓冲
				while (true) {
					int ret = inputs.read(buffer);
					if (ret == -1)
						break;
					baos.write(buffer, 0, ret);
				}
				inputs.close();
				// Decodes the bytes with the platform default charset, not the one the server
				// declares.
				return baos.toString();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on success, failure and after the early return alike.
			if (conn != null)
				conn.disconnect();
		}
		return "";
	}

	/**
	 * 解析Token
	 */
	private void onRevLoginHttps(String json) {
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			// A body that is not a JSON object throws here or on the cast, and the catch reports
			// 30004.
			JSONObject person = (JSONObject) jsonParser.nextValue();
			// All four keys must be present and non-null; without unionid the response counts as a
			// failure.
			if (!person.isNull(ACCESS_TOKEN) && !person.isNull(REFRESH_TOKEN)
					&& !person.isNull(OPENID) && !person.isNull(UNIONID)) {
				String access_token = person.getString(ACCESS_TOKEN);
				String refresh_token = person.getString(REFRESH_TOKEN);
				String openid = person.getString(OPENID);
				String unionid = person.getString(UNIONID);
				// The tokens land in the shared LoginItem before the packet is sent, and the
				// password is cleared to empty.
				mApp.getLoginItem().setAccess_token(access_token);
				mApp.getLoginItem().setOpenid(openid);
				mApp.getLoginItem().setRefresh_token(refresh_token);
				mApp.getLoginItem().setPassword("");
				mApp.getLoginItem().setUnionid(unionid);
				mApp.getLoginItem().setLogin_type(300);
				onThirdPartyLogin(access_token, openid, unionid);// 第三方登录
			} else {
				sendBroadcast(30004);
			}
		} catch (Exception e) {
			sendBroadcast(30004);
		}
	}

	/**
	 * 刷新Token
	 * 
	 * @return 返回的json，失败时为空字符串
	 */
	protected String onRefreshHttps(String refresh_token) {
		// Unlike the code exchange, this request carries no app secret; it fails the same way,
		// returning empty.
		String url_path = "https://api.weixin.qq.com/sns/oauth2/refresh_token?appid="
				+ V_C_Client.weixin_id
				+ "&grant_type=refresh_token"
				+ "&refresh_token=" + refresh_token;
		HttpsURLConnection conn = null;
		try {
			URL url = new URL(url_path);
			conn = (HttpsURLConnection) url
					.openConnection();
			conn.setRequestProperty("Accept", "*/*");
			conn.setRequestProperty("Pragma", "No-cache");
			conn.setRequestProperty("Cache-Control", "no-cache");
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("accept-charset", "UTF-8");
			conn.setRequestProperty("Content-Type",
					"application/json; charset=utf-8");
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("GET");

			int responseCode = conn.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				int length = conn.getContentLength();// 获取内容长度
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				InputStream inputs = conn.getInputStream();
				byte[] buffer = new byte[length > 0 ? length : 1024];// 长度未知时用默认缓冲
				while (true) {
					int ret = inputs.read(buffer);
					if (ret == -1)
						break;
					baos.write(buffer, 0, ret);
				}
				inputs.close();
				return baos.toString();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		return "";
	}

	/**
	 * 解析刷新Token
	 */
	private void onRevRefreshHttps(String json) {
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			// unionid is not required here; the one stored by the earlier code exchange is reused
			// for the login packet.
			if (!person.isNull(ACCESS_TOKEN) && !person.isNull(REFRESH_TOKEN)
					&& !person.isNull(OPENID)) {
				String access_token = person.getString(ACCESS_TOKEN);
				String refresh_token = person.getString(REFRESH_TOKEN);
				String openid = person.getString(OPENID);
				mApp.getLoginItem().setAccess_token(access_token);
				mApp.getLoginItem().setOpenid(openid);
				mApp.getLoginItem().setRefresh_token(refresh_token);
				mApp.getLoginItem().setPassword("");
				mApp.getLoginItem().setLogin_type(300);
				onThirdPartyLogin(access_token, openid, mApp.getLoginItem()
						.getUnionid());// 第三方登录
			} else {
				sendBroadcast(30005);
			}
		} catch (Exception e) {
			sendBroadcast(30005);
		}
	}

	/**
	 * 获取用户个人信息
	 * 
	 * @return 返回的json，失败时为空字符串
	 */
	protected String onUserInfoHttps(String access_token, String openid) {
		String url_path = "https://api.weixin.qq.com/sns/userinfo?access_token="
				+ access_token + "&openid=" + openid;

		HttpsURLConnection conn = null;
		try {
			URL url = new URL(url_path);
			conn = (HttpsURLConnection) url
					.openConnection();
			conn.setRequestProperty("Accept", "*/*");
			conn.setRequestProperty("Pragma", "No-cache");
			conn.setRequestProperty("Cache-Control", "no-cache");
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("accept-charset", "UTF-8");
			conn.setRequestProperty("Content-Type",
					"application/json; charset=utf-8");
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("GET");

			int responseCode = conn.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				int length = conn.getContentLength();// 获取内容长度
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				InputStream inputs = conn.getInputStream();
				byte[] buffer = new byte[length > 0 ? length : 1024];// 长度未知时用默认缓冲
				while (true) {
					int ret = inputs.read(buffer);
					if (ret == -1)
						break;
					baos.write(buffer, 0, ret);
				}
				inputs.close();
				return baos.toString();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		return "";
	}

	/**
	 * Always returns a two-element array: a missing field leaves its slot null, and an unparseable
	 * body leaves both null instead of throwing.
	 */
	public String[] onRevUserInfoHttps(String json) {
		String[] info = new String[2];
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull(nickname)) {
				info[0] = person.getString(nickname);
			}
			if (!person.isNull(headimgurl)) {
				info[1] = person.getString(headimgurl);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return info;
	}

	/**
	 * 微信授权码登录
	 */
	public void onLoginToCode(String code) {
		// Each call starts a new thread, keeping the network work off the main thread, where
		// Android forbids it; the result surfaces only as a broadcast or a TCP login.
		new LoginToCodeThread(code).start();
	}

	class LoginToCodeThread extends Thread {

		private String code;

		public LoginToCodeThread(String code) {
			this.code = code;
		}

		@Override
		public void run() {
			// Does nothing, since the thread was created without a Runnable.
			super.run();
			// The exchange and the parse run in sequence on this same thread.
			String json = onLoginHttps(code);
			onRevLoginHttps(json);
		}
	}

	/**
	 * 微信刷新Token
	 */
	public void onLoginToRefreshToken(String refresh_token) {
		new RefreshTokenThread(refresh_token).start();
	}

	class RefreshTokenThread extends Thread {

		private String refresh_token;

		public RefreshTokenThread(String refresh_token) {
			this.refresh_token = refresh_token;
		}

		@Override
		public void run() {
			super.run();
			// Same shape as the code exchange: fetch, then parse, with failures broadcast as
			// 30005.
			String json = onRefreshHttps(refresh_token);
			onRevRefreshHttps(json);
		}
	}

	/**
	 * 获取用户个人信息
	 */
	public void onGetUserInfo(String access_token, String openid,
			OnWeiXinUserInfoListener listener) {
		new UserInfoThread(access_token, openid, listener).start();
	}

	class UserInfoThread extends Thread {

		private String access_token;
		private String openid;
		private OnWeiXinUserInfoListener listener;

		public UserInfoThread(String access_token, String openid,
				OnWeiXinUserInfoListener listener) {
			this.access_token = access_token;
			this.openid = openid;
			this.listener = listener;
		}

		@Override
		public void run() {
			super.run();
			String json = onUserInfoHttps(access_token, openid);
			String[] info = onRevUserInfoHttps(json);
			// Called on the worker thread, so UI updates must be posted to the main thread; a null
			// listener throws here.
			listener.onUserInfo(info);
		}
	}

	/**
	 * 微信用户信息回调
	 */
	public interface OnWeiXinUserInfoListener {
		/**
		 * @param info
		 *            [0]昵称，[1]头像地址
		 */
		public void onUserInfo(String[] info);
	}

}
