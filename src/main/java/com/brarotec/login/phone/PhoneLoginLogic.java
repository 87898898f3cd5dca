/*
 * Login logic behind the phone login screen. The constructor prefills the fields from the last
 * saved login, and onLogin stores the credentials on the application's login item and starts a
 * connection to the address server. Replies arrive through PhoneLoginReceiver. A result below
 * 20000 counts as success, and a successful login closes the activity, while failures cancel the
 * progress dialog and show the server's message.
 */
package com.brarotec.login.phone;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.brarotec.login.LoginItem;
import com.brarotec.login.LoginPackage;
import com.brarotec.pass.FindActivity;
import com.brarotec.register.RegisterActivity;

import org.brarotec.data.MyApplication;
import org.brarotec.data.V_C_Client;
import org.brarotec.log.LcptToast;
import org.brarotec.sql.SQLiteHelper;

/**
 * 手机登录业务
 */
public class PhoneLoginLogic {
	private PhoneLoginActivity mActivity;
	private PhoneLoginReceiver mReceiver;
	private MyApplication mApp;
	private LcptToast mToast;
	private LoginPackage mPackage;

	public PhoneLoginLogic(PhoneLoginActivity activity) {
		this.mActivity = activity;
		mApp = (MyApplication) activity.getApplication();
		mToast = LcptToast.getToast(activity);
		mPackage = LoginPackage.getIntent(mApp);
		// When no login has been saved, the fields stay empty and the button stays disabled.
		LoginItem mItem = SQLiteHelper.getInstance().queryLastLoginItem(mApp);
		if (mItem != null) {
			activity.onShowAccount(mItem.getPhone());
			activity.onShowPassword(mItem.getPassword());
			activity.onSetClickable();
		}
	}

	protected void onRegisterReceiver() {
		mReceiver = new PhoneLoginReceiver(this);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("org.brarotec.data.receiver");
		mFilter.addAction("org.brarotec.data.net");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// On API 33 and above the receiver is registered as not exported, so broadcasts from
			// other apps do not reach it.
			mActivity.registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, mFilter);
		}
	}

	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}

	protected void onLogin(String phone, String password) {
		// Only the length is checked: any 11-character string proceeds, while a 10- or 12-digit
		// number shows a toast without contacting the server.
		if (phone.length() != 11) {
			mToast.showToast("手机号不正确");
		} else {
			mActivity.onShowProgressDialog();
			mApp.getLoginItem().setLogin_type(1);
			mApp.getLoginItem().setPhone(phone);
			mApp.getLoginItem().setPassword(password);
			// Replies come back as broadcasts that PhoneLoginReceiver routes to onRevLogicAddr or
			// onRevLogin.
			byte[] data = LoginPackage.getIntent(mApp).onGetLogicAddrJson();
			mApp.getLoginTcpManager().onGetAddrConnect(V_C_Client.TcpAddress,
					V_C_Client.TcpPort, data);
		}
	}

	/**
	 * 接收登录结果
	 * 
	 * @param json
	 */
	protected void onRevLogin(String json) {
		mActivity.onCancelProgressDialog();
		if (mPackage.getJsonResult(json) < 20000) {
			mActivity.finish();
		} else {
			String rsp_message = mPackage.getJsonRspMessage(json);
			mActivity.onShowDialog(rsp_message);
		}
	}

	/**
	 * 接收逻辑返回地址
	 * 
	 * @param json
	 */
	protected void onRevLogicAddr(String json) {
		// Only failures are acted on here; a success result leaves the progress dialog open.
		if (mPackage.getJsonResult(json) >= 20000) {
			mActivity.onCancelProgressDialog();
			String notice_msg = mPackage.getJsonNoticeMsg(json);
			mActivity.onShowDialog(notice_msg);
		}
	}

	protected void onGotRegister() {
		mActivity.startActivityForResult(new Intent(mActivity,
				RegisterActivity.class), 1);
	}

	protected void onGotFindPass() {
		mActivity.startActivityForResult(new Intent(mActivity,
				FindActivity.class), 1);
	}

	protected void onCancel() {
		mApp.getLoginTcpManager().onDestroy();
	}

	protected void onProgress() {
		mToast.showToast("请求失败");
		mApp.getLoginTcpManager().onDestroy();
	}

	protected void onRevNetError() {
		mToast.showToast("网络好像有点问题");
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 10009 is handled: the returned phone is shown, the password is cleared,
		// and the button state is recomputed.
		if (resultCode == 10009) {
			String phone = data.getStringExtra("phone");
			mActivity.onShowAccount(phone);
			mActivity.onShowPassword("");
			mActivity.onSetClickable();
		}

	}

}
