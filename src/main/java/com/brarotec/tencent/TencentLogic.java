/*
 * Drives QQ sign-in through the Tencent SDK and hands the result to the app's own login server.
 * onGotTencentLogin creates the shared SDK instance and starts login. The SDK's reply goes to
 * onRevComplete, which stores the token and openid on the SDK and in the app's login item, then
 * builds a third-party login packet and opens the TCP login connection. Later, onGetUserInfo asks
 * the SDK for the profile, and onCompleteUserInfo pulls the nickname and large avatar out of the
 * reply. onRevComplete and onGetUserInfo rely on the static mTencent that onGotTencentLogin
 * creates.
 */
package com.brarotec.tencent;

import android.app.Activity;
import android.content.Context;

import com.brarotec.login.LoginPackage;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import org.json.JSONException;
import org.json.JSONObject;
import org.brarotec.data.MyApplication;
import org.brarotec.data.V_C_Client;
import org.brarotec.log.LcptLog;
import org.brarotec.system.AndroidSystem;

/**
 * 腾讯QQ登录
 */
public class TencentLogic {
	/**
	 * Static, so one SDK instance and its session serve every TencentLogic object.
	 */
	private static Tencent mTencent;
	private static final String figureurl_qq_2="figureurl_qq_2";
	private static final String nickname="nickname";
	
	
	private AndroidSystem mSystem=AndroidSystem.getIntent();
	
	/**开启登录
	 * @param listener
	 */
	public void onGotTencentLogin(Activity mActivity,IUiListener listener){
		if (mTencent==null) {
			LcptLog.showErrorLog("", "tencent_client_id:"+V_C_Client.tencent_id);
			mTencent=Tencent.createInstance(V_C_Client.tencent_id, mActivity);
		}
		
		// Logging out a live session first makes login start a fresh authorization instead of
		// reusing the previous one.
		if (mTencent.isSessionValid()) {//如果已经登录则退出
			mTencent.logout(mActivity);//退出登录
		}
		
		mTencent.login(mActivity, "all", listener);
		
	}
	
	/**回调登录成功
	 * @param mJson
	 */
	public void onRevComplete(Context mContext,JSONObject mJson){
		try {
			// isNull is true for a missing key or a JSON null, so a reply lacking any of the three
			// fields is ignored without error.
			if (!mJson.isNull("access_token") && !mJson.isNull("openid")&&!mJson.isNull("expires_in")) {
				String token = mJson.getString("access_token");
		        String openid = mJson.getString("openid");
		        int expires_in=mJson.getInt("expires_in");
		        // The SDK takes the lifetime as a string, so the int is converted before it is
		        // passed.
		        mTencent.setAccessToken(token,""+expires_in);
		        mTencent.getQQToken().setOpenId(openid);
		        MyApplication mApp=(MyApplication)mContext.getApplicationContext();
		        // 200 is the login type that ThirdPartyUserLogic routes to QQ when it fetches
		        // profile data.
		        mApp.getLoginItem().setLogin_type(200);
		        mApp.getLoginItem().setAccess_token(token);
		        mApp.getLoginItem().setOpenid(openid);
		        mApp.getLoginItem().setPassword("");
		        byte[] mData=LoginPackage.getIntent(mApp).onThirdPartyLogin(200, token, openid, openid,
		        		mSystem.getiVersionCode(mApp), mSystem.getLocalMacAddress(mApp), mSystem.getimsi(mApp),
		        		mSystem.getNetType(mApp));
		        mApp.getLoginTcpManager().onLoginConnect(V_C_Client.TcpLoginAddress, V_C_Client.TcpLoginPort, mData);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}
	
	/**获取用户信息
	 * @param mContext
	 * @param listener
	 */
	public void onGetUserInfo(Context mContext,IUiListener listener){
		if (isReadyUserInfo()) {
			UserInfo mInfo = new UserInfo(mContext, mTencent.getQQToken());
			mInfo.getUserInfo(listener);
		}
	}
	
	private boolean isReadyUserInfo() {
		// A profile request needs a live session and an openid, and onRevComplete sets both.
		return mTencent!=null&&mTencent.isSessionValid()&& mTencent.getQQToken().getOpenId() != null;
	}
	
	/**解析用户信息
	 * @param mJson
	 */
	public String[] onCompleteUserInfo(JSONObject mJson){
		// Slot 0 holds the nickname and slot 1 the large avatar URL. A slot whose key is absent or
		// null stays null, and a parsing failure returns whatever was filled so far.
		String info[]=new String[2];
        try {
			if (!mJson.isNull(nickname)) {//名字
				info[0]=mJson.getString(nickname);
			}
			
			if (!mJson.isNull(figureurl_qq_2)) {//大头像
				info[1]=mJson.getString(figureurl_qq_2);
			}
		} catch (JSONException e) {
		}catch (Exception e) {
		}
        return info;
	}
	
	
}
