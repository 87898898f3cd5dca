/*
 * Fetches the profile of a user who signed in through QQ or WeChat and copies the nickname and
 * avatar into the app. onGetUserInfo picks the provider from the stored login type. Both providers
 * answer one shared listener, which turns the reply into a name and avatar URL pair. The pair is
 * sent to the server as update packets and stored in the app's user info.
 */
package com.brarotec.user;

import android.content.Context;

import com.brarotec.tencent.TencentLogic;
import com.brarotec.user.modify.ModifyPackage;
import com.brarotec.wxapi.WeiXinLoginLogic;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;
import org.brarotec.data.MyApplication;

public class ThirdPartyUserLogic{

	private volatile static ThirdPartyUserLogic mLogic;
	private MyApplication mApp;
	private ThirdPartyUserListener listener;
	
	private WeiXinLoginLogic mWeiXinLoginLogic;
	private TencentLogic mTencentLogic;
	
	
	private ThirdPartyUserLogic(Context mContext){
		// Only the application context is kept, so the singleton holds no activity.
		this.mApp=(MyApplication) mContext.getApplicationContext();
		listener=new ThirdPartyUserListener();
		mWeiXinLoginLogic=WeiXinLoginLogic.getInstance(mApp);
		mTencentLogic=new TencentLogic();
	}
	
	
	public static synchronized ThirdPartyUserLogic getInstance(Context mContext){
		if (mLogic==null) {
			mLogic=new ThirdPartyUserLogic(mContext);
		}
		return mLogic;
	}
	
	
	/**获取第三方用户数据
	 */
	public void onGetUserInfo(){
		// 200 marks a QQ login, set by TencentLogic, and 300 marks WeChat; any other type fetches
		// nothing.
		switch (mApp.getLoginItem().getLogin_type()) {
		case 200:
			mTencentLogic.onGetUserInfo(mApp, listener);
			break;

		case 300:
			mWeiXinLoginLogic.onGetUserInfo(mApp.getLoginItem().getAccess_token(), mApp.getLoginItem().getOpenid(), listener);
			break;
		}
	}
	
	/**完成获取基本信息
	 * @param info
	 */
	private void onCompleteUserInfo(String[] info){
		byte[] mData;
		mData=ModifyPackage.getInstance().onUpdateUserBaseName(info[0]);
		mApp.getLoginTcpManager().addSendData(false, mData);
		// The one avatar URL is sent and stored as both the small and the big head picture.
		mData=ModifyPackage.getInstance().onUpdateUserBaseHead(info[1], info[1]);
		mApp.getLoginTcpManager().addSendData(false, mData);
		mApp.getUserInfo().setNick_name(info[0]);
		mApp.getUserInfo().setHead_small_pic(info[1]);
		mApp.getUserInfo().setHead_big_pic(info[1]);
	}
	
	
	class ThirdPartyUserListener implements IUiListener,WeiXinLoginLogic.OnWeiXinUserInfoListener{
		@Override
		public void onComplete(Object response) {
			// QQ replies arrive here as a JSON object; WeChat replies arrive already parsed in
			// onUserInfo.
			JSONObject mJson=(JSONObject) response;
			if (mJson!=null) {
				String info[]=mTencentLogic.onCompleteUserInfo(mJson);
				onCompleteUserInfo(info);
			}
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onError(UiError arg0) {
		}

		@Override
		public void onUserInfo(String[] info) {
			onCompleteUserInfo(info);
		}
		
	}
}
