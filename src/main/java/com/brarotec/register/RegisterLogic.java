/*
 * Drives the registration flow between the screen and the TCP layer. It checks the input, builds
 * request bytes with RegisterPackage, sends them through RegisterTcpManager, and handles the JSON
 * replies that RegisterReceiver passes back. A result code below 20000 counts as success. After a
 * successful registration it saves the phone and password into the application's login item and
 * starts a login over the login TCP manager. The login reply then closes the activity.
 */
package com.brarotec.register;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.brarotec.R;
import com.brarotec.agreement.AgreementActivity;
import com.brarotec.login.LoginPackage;
import com.net.register.RegisterTcpManager;

import org.brarotec.data.MyApplication;
import org.brarotec.data.V_C_Client;
import org.brarotec.log.LcptToast;
import org.brarotec.system.AndroidSystem;

public class RegisterLogic {
	private RegisterActivity mActivity; // 注册页面
	private MyApplication mApp; // Appliction
	private RegisterPackage mPackage; // 封包拆包
	private RegisterReceiver mReceiver; // 注册的BroadCastReceiver
	private LcptToast mToast; // 提示框
	/**
	 * Set only when a register request is sent, then read in onRevMobilePhoneRegister for the
	 * automatic login.
	 */
	private String phone, password; // 保存手机号和密码，登录时使用
	
	public RegisterLogic(RegisterActivity mActivity) {
		this.mActivity = mActivity;
		this.mApp = (MyApplication) mActivity.getApplication();
		this.mPackage = RegisterPackage.getIntent(mApp);
		this.mToast = LcptToast.getToast(mActivity);
	}

	// 注册广播接收器
	protected void onRegisterReceiver() {
		mReceiver = new RegisterReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.brarotec.data.receiver");
		// From API 33 on, the flag form is used, and RECEIVER_NOT_EXPORTED keeps broadcasts from
		// other apps out of this receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, filter);
		}
	}

	// 反注册广播接收器
	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}

	/**
	 * 获取手机验证码
	 * 
	 * @param phone
	 */
	protected void onGetMobilePhoneVerifyCode(String phone) {
		// Only the length is checked. On success the progress dialog stays up until
		// onRevGetMobilePhoneVerifyCode closes it.
		if (phone.length() != 11) {
			mToast.showToast("请输入11位手机号");
		} else {
			mActivity.onShowProgressDialog(R.string.get_code_progress);
			// Null when RegisterPackage cannot build the packet; it is passed on unchanged.
			byte[] data = mPackage.onGetMobilePhoneVerifyCode(phone);
			RegisterTcpManager.getIntent(mApp).onGetAddrConnect(
					V_C_Client.TcpAddress, V_C_Client.TcpPort, data);
		}
	}

	/**
	 * 获取验证码结果
	 * 
	 * @param json
	 */
	protected void onRevGetMobilePhoneVerifyCode(String json) {
		int result = mPackage.getJsonResult(json);
		// Closes the dialog on every reply before branching. getJsonResult's default of 20000 on a
		// parse failure lands in the failure branch.
		mActivity.onCancelProgressDialog();
		if (result < 20000) {
			mToast.showToast(R.string.get_code_success);
			mActivity.startCount();
		} else {
			mToast.showToast(R.string.get_code_failure);
		}
	}
	
	/**
	 * 手机注册，最少输入6位密码，手机号必须11位
	 * 
	 * @param phone
	 *            手机号
	 * @param code
	 *            手机验证码
	 * @param password
	 *            密码
	 */
	protected void onMobilePhoneRegister(String phone, String code,
			String password) {
		// The phone is checked before the password, so a 10-digit phone with a 3-character
		// password shows only the phone message.
		if (phone.length() != 11) {
			mToast.showToast("请输入11位手机号");
		} else if (password.length() < 6) {
			mToast.showToast("最少输入6位密码");
		} else {
			this.phone = phone;
			this.password = password;
			mActivity.onShowProgressDialog(R.string.audir_processing);
			byte[] data = mPackage.onMobilePhoneRegister(phone, code,
					password, AndroidSystem.getIntent().getiVersionCode(mApp));
			RegisterTcpManager.getIntent(mApp).onGetAddrConnect(
					V_C_Client.TcpAddress, V_C_Client.TcpPort, data);
		}
	}

	/**
	 * 注册结果
	 * 
	 * @param json
	 */
	protected void onRevMobilePhoneRegister(String json) {
		int result = mPackage.getJsonResult(json);
		// On success the progress dialog stays open; onRevLogin closes it when the login reply
		// arrives.
		if (result < 20000) {
			// 注册成功，直接登录
			mApp.getUserInfo().setPhone(phone);
			mToast.showToast("注册成功");
			mApp.getLoginItem().setLogin_type(1); // 1手机方式登录
			mApp.getLoginItem().setPhone(phone);
			mApp.getLoginItem().setPassword(password);

			byte[] data = LoginPackage.getIntent(mApp).onGetLogicAddrJson();
			mApp.getLoginTcpManager().onGetAddrConnect(V_C_Client.TcpAddress,
					V_C_Client.TcpPort, data);
		} else if (result == 20062) {
			mActivity.onCancelProgressDialog();
			mToast.showToast("该手机号已被注册");
		}  else if (result == 20064) {
			mActivity.onCancelProgressDialog();
			mToast.showToast("验证码不匹配");
		} else if (result == 20065) {
			mActivity.onCancelProgressDialog();
			mToast.showToast("验证码失效");
		} else {
			mActivity.onCancelProgressDialog();
			mToast.showToast("注册失败");
		}
	}

	/**
	 * 登录结果
	 * 
	 * @param json
	 */
	protected void onRevLogin(String json) {
		// Closes the dialog for every result, but finishes the activity only on success, so a
		// failed login leaves the user on this screen.
		mActivity.onCancelProgressDialog();
		int result = mPackage.getJsonResult(json);
		if (result < 20000) {
			mActivity.finish();
		}
	}
	
	/**
	 * 查看协议
	 */
	protected void onGotProtocol(){
		// AgreementActivity gets the asset path and the title through these two extras.
		Intent intent = new Intent(mActivity, AgreementActivity.class);
		intent.putExtra("protocol", "txt/protocol.txt");
		intent.putExtra("title", mActivity.getString(R.string.user_protocol));
		mActivity.startActivity(intent);
	}
}
