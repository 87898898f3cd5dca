/*
 * Logic for password recovery. It checks the phone and password input, builds the code-request and
 * reset packets through PassWordPackage, and sends them with RegisterTcpManager to the client's
 * TcpAddress and TcpPort. Replies routed by FindReceiver are interpreted here, and the progress
 * dialog shown before each send is cancelled when the reply arrives. After a successful reset, the
 * phone number kept from the request is stored on the user info and returned to the caller with
 * result code 10009 and a "phone" extra.
 */
package com.brarotec.pass;

import android.content.Intent;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.brarotec.R;
import com.net.register.RegisterTcpManager;

import org.brarotec.data.MyApplication;
import org.brarotec.data.V_C_Client;
import org.brarotec.log.LcptToast;

public class FindLogic {

	private FindActivity mActivity;
	private MyApplication mApp;
	private FindReceiver mReceiver;
	private LcptToast mToast;
	private PassWordPackage mPackage;
	
	/**
	 * Phone number from the last reset request that was sent, read when the reset reply arrives.
	 */
	private String phone;
	
	public FindLogic(FindActivity mActivity)
	{
		this.mActivity = mActivity;
		this.mApp = (MyApplication) mActivity.getApplication();
		this.mPackage = PassWordPackage.getIntent(mApp);
		
		this.mToast = LcptToast.getToast(mActivity);
	}
	
	protected void onRegisterReceiver()
	{
		mReceiver = new FindReceiver(this);
		
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("org.brarotec.data.receiver");
		
		// On API 33 (TIRAMISU) and above the receiver is registered as not exported, limiting it
		// to this app's broadcasts.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			this.mActivity.registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
		}else
		{
			this.mActivity.registerReceiver(mReceiver, mFilter);
		}
	}
	
	protected void onUnRegisterReceiver()
	{
		mActivity.unregisterReceiver(mReceiver);
	}
	
	//请求手机验证码
	protected void onGetMobilePhoneVerifyCode(String mobile_phone)
	{
		// Any other length returns silently, with no dialog, no toast and no request.
		if(mobile_phone.length() == 11)
		{
			mActivity.onShowProgressDialog(R.string.get_code_progress);
			
			byte[] data = mPackage.onGetMobilePhoneVerifyCode(mobile_phone);
			
			RegisterTcpManager.getIntent(mApp).onGetAddrConnect(V_C_Client.TcpAddress, V_C_Client.TcpPort, data);
		}
	}
	
	//收到获取手机验证码
	protected void onRevGetMobilePhoneVerifyCode(String json)
	{
		int result = mPackage.getJsonResult(json);
		
		mActivity.onCancelProgressDialog();
		
		if(result < 20000)
		{
			mToast.showToast(R.string.get_code_success);
			// Only a successful reply starts the 60-second lock; on failure the get-code button
			// stays clickable.
			mActivity.startCount();
		}else
		{
			mToast.showToast(R.string.get_code_failure);
		}
	}
	
	protected void onMobilePhoneResetPassword(String mobile_phone , String verify_code , String password)
	{
		// Checks run in order: the phone must be exactly 11 characters, then the password at least
		// 6. The code is not checked here, but the activity enables confirm only while it is
		// non-blank.
		if(mobile_phone.length() != 11)
		{
			mToast.showToast("请输入11位手机号");
		}else if(password.length() < 6)
		{
			mToast.showToast("最少输入6位密码");
		}else
		{
			this.phone = mobile_phone;
			
			mActivity.onShowProgressDialog(R.string.audir_processing);
			byte[] data = mPackage.onMobilePhoneResetPassword(mobile_phone, verify_code, password);
			RegisterTcpManager.getIntent(mApp).onGetAddrConnect(V_C_Client.TcpAddress, V_C_Client.TcpPort, data);
		}
	}
	
	//收到重设密码回复
	protected void onRevMobilePhoneResetPassword(String json)
	{
		int result = mPackage.getJsonResult(json);
		
		mActivity.onCancelProgressDialog();
		
		// Results below 20000 mean success. Codes 20063, 20064 and 20065 each get their own
		// message, and every other value gets the generic failure toast.
		if(result < 20000)
		{
			//答复成功
			mApp.getUserInfo().setPhone(phone);
			
			mToast.showToast("设置成功");
			
			Intent mIntent = new Intent();
			mIntent.putExtra("phone", phone);
		
			// Result code 10009 plus the "phone" extra hand the reset number back to whatever
			// started this screen for a result.
			mActivity.setResult(10009, mIntent);
		
			mActivity.finish();
		}else if(result == 20063)
		{
			mToast.showToast("手机号未注册");
		}else if(result == 20064)
		{
			mToast.showToast("验证码不匹配");
		}else if(result == 20065)
		{
			mToast.showToast("验证码失效");
		}
		else
		{
			mToast.showToast("设置失败");
		}
	}
}
