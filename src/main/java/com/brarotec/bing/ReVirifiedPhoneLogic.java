/*
 * Connects the activity to the login TCP connection. It builds request packets with
 * VirifiedPhonePackage, queues them with addSendData, and handles the JSON replies that
 * ReVirifiedPhoneReceiver delivers. Request methods show a progress dialog, and reply handlers
 * cancel it, read the result code and treat any code below 20000 as success. The phone number from
 * the last submitted request is kept so a successful reply can store it in the user info.
 */
package com.brarotec.bing;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.brarotec.R;

import org.brarotec.data.MyApplication;
import org.brarotec.log.LcptToast;

public class ReVirifiedPhoneLogic {

	private LcptToast mToast;
	private MyApplication mApp;
	private ReVirifiedPhoneReceiver mReceiver;
	private ReVirifiedPhoneActivity mActivity;
	private VirifiedPhonePackage mPackage;
	private String phone;

	public ReVirifiedPhoneLogic(ReVirifiedPhoneActivity mActivity) {

		super();
		this.mActivity = mActivity;
		mApp = (MyApplication) mActivity.getApplication();
		mPackage = VirifiedPhonePackage.getIntent(mApp);
		mToast = LcptToast.getToast(mActivity);
	}
	
	protected void onRegisterReceiver(){
		mReceiver = new ReVirifiedPhoneReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.brarotec.data.receiver");
		// From Android 13, a runtime receiver must declare whether it is exported;
		// RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, filter);
		}
	}
	
	protected void onUnRegisterReceiver(){
		
		mActivity.unregisterReceiver(mReceiver);
	}

	protected void onGetLogicMobilePhoneVerifyCode(String phone_num) {

		// A number that is not exactly 11 characters is dropped without any message, unlike in
		// onMobilePhoneVirified.
		if (phone_num.length() == 11) {
			mActivity.onShowProgressDialog(R.string.get_code_progress);
			byte[] data = mPackage.onGetLogicMobilePhoneVerifyCode(phone_num);
			mApp.getLoginTcpManager().addSendData(false, data);
		}
	}

	protected void onRevGetLogicMobilePhoneVerifyCode(String json) {

		int result = mPackage.getJsonResult(json);
		mActivity.onCancelProgressDialog();
		if (result < 20000) {
			mToast.showToast(R.string.get_code_success);
			mActivity.startCount();
		} else {
			mToast.showToast(R.string.get_code_failure);
		}
	}
	
	protected void onMobilePhoneVirified(String phone_num,String verify_code,String password) {

		if (phone_num.length() != 11) {
			mToast.showToast("\u8bf7\u8f93\u516511\u4f4d\u624b\u673a\u53f7");
		}else{
			// Kept for onRevMobilePhoneRevirified; if a second request goes out before the first
			// reply, the later number is the one stored.
			phone = phone_num;
			mActivity.onShowProgressDialog(R.string.audir_processing);
			byte[] data = mPackage.onMobilePhoneRevirified(phone_num,verify_code,password);
			mApp.getLoginTcpManager().addSendData(false, data);
		}
	}

	protected void onRevMobilePhoneRevirified(String json) {

		int result = mPackage.getJsonResult(json);
		mActivity.onCancelProgressDialog();
		if (result < 20000) {
			mApp.getUserInfo().setPhone(phone);
			mToast.showToast("\u7ed1\u5b9a\u6210\u529f");
			mActivity.finish();
		} else if(result == 20062){
			mToast.showToast("\u624b\u673a\u53f7\u5df2\u88ab\u7ed1\u5b9a");
		} else if(result == 20064) {
			mToast.showToast("\u9a8c\u8bc1\u7801\u4e0d\u5339\u914d");
		} else if (result == 20023) {
			mToast.showToast("\u5bc6\u7801\u9519\u8bef");
		} else{
			mToast.showToast("\u7ed1\u5b9a\u5931\u8d25");
		}
	}
}
