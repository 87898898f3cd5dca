/*
 * Drives the login screen's flow. Each third-party sign-in button first asks the address server
 * for a logic-server address and stores the chosen login type in the shared login item, so the
 * reply can be routed. Replies reach this class through LoginReceiver as onRevLoginAddr,
 * onRevWXCode, onRevWXToen and onRevLogin, which either advance the QQ or WeChat step or hand
 * control to the main screen. The constructor reads the launch extras and may show a notice before
 * anything else runs.
 */
package com.brarotec.login;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.brarotec.R;
import com.brarotec.agreement.AgreementActivity;
import com.brarotec.login.phone.PhoneLoginActivity;
import com.brarotec.main.MainFragmentActivity;
import com.brarotec.wxapi.WeiXinApi;
import com.brarotec.wxapi.WeiXinLoginLogic;

import org.brarotec.data.MyApplication;
import org.brarotec.data.V_C_Client;
import org.brarotec.log.LcptToast;

public class LoginLogic {

	private LoginReceiver mReceiver;
	private LoginActivity mActivity;
	private MyApplication mApp;
	private WeiXinApi mWeiXinApi;
	private LcptToast mToast;
	private LoginPackage mPackage;

	public LoginLogic(LoginActivity mActivity) {
		this.mActivity = mActivity;
		mApp = (MyApplication) mActivity.getApplication();
		mWeiXinApi = new WeiXinApi(mApp);
		mToast = LcptToast.getToast(mActivity);
		mPackage = LoginPackage.getIntent(mApp);
		// A positive got_login_type extra means the screen was opened with a notice to show. Zero
		// or a missing extra shows nothing.
		int type = mActivity.getIntent().getIntExtra("got_login_type", 0);
		if (type > 0) {
			String notice = mActivity.getIntent().getStringExtra(
					"got_login_notice");
			mActivity.onShowDialog(notice);
		}
	}

	protected void onRegisterReceiver() {
		mReceiver = new LoginReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.brarotec.data.receiver");
		filter.addAction("org.brarotec.data.receiver.addr");
		filter.addAction("org.brarotec.data .weixin.login");
		filter.addAction("org.brarotec.data.weixin.token");
		// From TIRAMISU on, a runtime receiver must state whether it is exported. NOT_EXPORTED
		// limits it to this app's broadcasts, which matches the setPackage calls made by the
		// senders.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, filter);
		}
	}

	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}

	protected void onGotPhoneLogin() {
		mActivity.startActivityForResult(new Intent(mActivity,
				PhoneLoginActivity.class), 1);
	}

	protected void onGetTencentLoginAddr() {
		mActivity.onShowProgressDialog();
		// Type 2 is stored before connecting, so that both onRevLoginAddr methods know to continue
		// with QQ when the address reply arrives.
		mApp.getLoginItem().setLogin_type(2);
		byte[] data = mPackage.onGetLogicAddrJson();
		mApp.getLoginTcpManager().onGetAddrConnect(V_C_Client.TcpAddress,
				V_C_Client.TcpPort, data);
	}

	protected void onGetWxLoginAddr() {
		// WeChat must be installed and must support the API. If not, only a toast is shown and no
		// spinner or connection is started.
		if (!mWeiXinApi.isWXAppInstalled()) {
			mToast.showToast(R.string.login_token_not_wx);
		} else if (!mWeiXinApi.isWXAppSupportAPI()) {
			mToast.showToast(R.string.login_token_wx_apk);
		} else {
			mActivity.onShowProgressDialog();
			mApp.getLoginItem().setLogin_type(3);
			byte[] data = mPackage.onGetLogicAddrJson();
			mApp.getLoginTcpManager().onGetAddrConnect(V_C_Client.TcpAddress,
					V_C_Client.TcpPort, data);
		}
	}

	protected void onCancel() {
		mApp.getLoginTcpManager().onDestroy();
	}

	/**
	 * Runs after LoginPackage broadcasts the address action for types 2 and 3. Type 2 starts the
	 * QQ SDK login, type 3 asks WeChat for an authorization code, and other types do nothing.
	 */
	protected void onRevLoginAddr() {
		switch (mApp.getLoginItem().getLogin_type()) {
		case 2:
			mActivity.onGotTencentLogin();
			break;
		case 3:
			mWeiXinApi.reqWXLogin();
			break;
		}
	}

	protected void onRevWXCode(int errCode, String code) {
		// Code 0 exchanges the code for a token. Code -2 shows the cancel message. Code -4 and any
		// other value show the get-error message, and every non-zero code first closes the
		// spinner.
		switch (errCode) {
		case 0:
			// 发送获取Token
			WeiXinLoginLogic.getInstance(mApp).onLoginToCode(code);
			break;
		case -2:
			mActivity.onCancelProgressDialog();
			mToast.showToast(R.string.login_token_cancel_error);
			break;
		case -4:
			mActivity.onCancelProgressDialog();
			mToast.showToast(R.string.login_token_get_error);
			break;
		default:
			mActivity.onCancelProgressDialog();
			mToast.showToast(R.string.login_token_get_error);
			break;
		}
	}

	protected void onRevWXToen(int err) {
		// Only 30005 and 30004 are handled. Any other value leaves the progress dialog showing.
		switch (err) {
		case 30005:
			mActivity.onCancelProgressDialog();
			mToast.showToast(R.string.login_token_time_error);
			break;
		case 30004:
			mActivity.onCancelProgressDialog();
			mToast.showToast(R.string.login_token_get_error);
			break;
		}
	}

	protected void onRevLogin(String json) {
		// A result below 20000 counts as success: the main screen opens and this one finishes.
		// getJsonResult returns 20000 for a missing result or bad JSON, so those cases take the
		// failure branch.
		if (mPackage.getJsonResult(json) < 20000) {
			mActivity.onCancelProgressDialog();
			mActivity.startActivity(new Intent(mActivity,
					MainFragmentActivity.class));
			mActivity.finish();
		} else {
			// The server message is shown only while the spinner is up. A reply that arrives after
			// the user cancelled is dropped silently.
			if (mActivity.isShowingProgressDialog()) {
				mActivity.onCancelProgressDialog();
				String rsp_message = mPackage.getJsonRspMessage(json);
				mActivity.onShowDialog(rsp_message);
			}
		}
	}

	protected void onGotProtocol() {
		// AgreementActivity gets the protocol text path and the screen title through extras.
		Intent intent = new Intent(this.mActivity, AgreementActivity.class);
		intent.putExtra("protocol", "txt/protocol.txt");
		intent.putExtra("title", mActivity.getString(R.string.user_protocol));
		mActivity.startActivity(intent);
	}

}
