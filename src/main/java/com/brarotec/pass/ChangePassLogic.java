/*
 * Business logic behind the change-password screen. It checks the new password length, builds the
 * request through the shared PassWordPackage and queues it on the application's login TCP manager.
 * ChangePassReceiver later delivers the reply to onRevUserChangePassword. The new password is held
 * in a field between the send and the reply, so the locally stored login password can be updated
 * on success.
 */
package com.brarotec.pass;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import org.brarotec.data.MyApplication;
import org.brarotec.log.LcptToast;
import org.brarotec.sql.SQLiteHelper;

//业务处理类
public class ChangePassLogic {

	private ChangePassActivity mActivity;
	private ChangePassReceiver mReceiver;
	private MyApplication mApp;
	private LcptToast mToast;
	private PassWordPackage mPackage;
	
	/**
	 * Set only when a request is actually sent, and read back when the reply arrives.
	 */
	private String new_passwd;
	
	public ChangePassLogic(ChangePassActivity mActivity)
	{
		this.mActivity = mActivity;
		this.mApp = (MyApplication) mActivity.getApplication();
		this.mPackage = PassWordPackage.getIntent(mApp);
		
		this.mToast = LcptToast.getToast(mActivity);
	}
	
	protected void onRegisterReceiver()
	{
		mReceiver = new ChangePassReceiver(this);
		
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("org.brarotec.data.receiver");
		
		// On API 33 (TIRAMISU) and above the receiver is registered as not exported, so only
		// broadcasts from this app reach it.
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
	
	protected void onUserChangePassword(String old_passwd , String new_passwd)
	{
		// Only the new password's length is checked here. For example, "12345" (5 characters)
		// shows a toast and sends nothing.
		if(new_passwd.length() < 6)
		{
			mToast.showToast("密码不能小于6位");
		}else
		{
			this.new_passwd = new_passwd;
			
			mActivity.onShowProgressDialog();
			
			byte[] data = mPackage.onUserChangePassword(old_passwd, new_passwd);
			
			mApp.getLoginTcpManager().addSendData(false, data);
		}
	}
	
	protected void onRevUserChangePassword(String json)
	{
		int result = mPackage.getJsonResult(json);
		
		mActivity.onCancelProgressDialog();
		
		// Any result below 20000 counts as success. getJsonResult yields 20000 when the reply has
		// no result or cannot be parsed, so those cases land in the failure branch.
		if(result < 20000)
		{
			//修改本地的密码
			SQLiteHelper.getInstance().updateLoginPassword(mApp, mApp.getUserInfo().getUser_id(), new_passwd);
			
			mToast.showToast("修改成功");
			
			mActivity.finish();
		}else if(result ==  20023)
		{
			mToast.showToast("当前密码输入错误");
		}
		else
		{
			mToast.showToast("修改失败");
		}
	}
}
