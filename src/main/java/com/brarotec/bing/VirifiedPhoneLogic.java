/*
 * Sits between the activity and the network. It checks input, builds packets through
 * VirifiedPhonePackage, queues them on the application's login TCP manager, and handles the
 * replies that VirifiedPhoneReceiver forwards. Replies close the progress dialog and drive the
 * activity's countdown or finish.
 */
package com.brarotec.bing;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.brarotec.R;

import org.brarotec.data.MyApplication;
import org.brarotec.log.LcptToast;

/**
 * <p>
 * 描述：关于手机号码验证的逻辑类<br />
 */
public class VirifiedPhoneLogic {

	private VirifiedPhoneActivity mActivity;
	private MyApplication mApp;
	private LcptToast mToast;
	private VirifiedPhonePackage mPackage;
	private VirifiedPhoneReceiver mReceiver;
	
	public VirifiedPhoneLogic(VirifiedPhoneActivity mActivity) {
		this.mActivity = mActivity;
		this.mApp = (MyApplication) this.mActivity.getApplication();
		// The single shared packet builder is used for both requests and for parsing replies.
		this.mPackage = VirifiedPhonePackage.getIntent(this.mApp);
		this.mToast = LcptToast.getToast(this.mActivity);
	}
	
	/**
	 * <p>
	 * 功能详解：注册广播接收者<br />
	 */
	protected void onRegisterReceiver(){
		// The receiver is stored so onUnRegisterReceiver can remove this same instance.
		mReceiver = new VirifiedPhoneReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.brarotec.data.receiver");
		// On Android 13 and later, the receiver is registered as not exported, so broadcasts from
		// other apps cannot reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.mActivity.registerReceiver(mReceiver, filter);
		}
	}
	
	/**
	 * <p>
	 * 功能详解：注销广播接收者<br />
	 */
	protected void onUnRegisterReceiver(){
		this.mActivity.unregisterReceiver(mReceiver);
	}
	
	/**
	 * <p>
	 * 功能详解：获取手机验证码<br />
	 * 参数说明：phone:手机号码<br />
	 */
	protected void onGetLogicMobilePhoneVerifyCode(String phone){
		// Only input of exactly 11 characters is sent. Any other length returns silently, with no
		// dialog and no message.
		if (phone.length()==11) {
			this.mActivity.onShowProgressDialog(R.string.get_code_progress);
			byte[] data = this.mPackage.onGetLogicMobilePhoneVerifyCode(phone);
			this.mApp.getLoginTcpManager().addSendData(false, data);
		}
	}
	
	/**
	 * <p>
	 * 功能详解：接收获取手机验证码结果<br />
	 * 参数说明：json:接收到的结果<br />
	 */
	protected void onRevGetLogicMobilePhoneVerifyCode(String json){
		int result = this.mPackage.getJsonResult(json);
		this.mActivity.onCancelProgressDialog();
		// A result below 20000 counts as success. getJsonResult returns 20000 for a missing or
		// unparseable result, so such replies count as failure.
		if (result < 20000) {
			this.mToast.showToast(R.string.get_code_success);
			this.mActivity.startCount();
		} else {
			this.mToast.showToast(R.string.get_code_failure);
		}
	}
	
	/**
	 * Stored when the bind request is sent, so onRevMobilePhoneVirified can save it to the user
	 * info if the bind succeeds.
	 */
	private String phone;
	
	/**
	 * <p>
	 * 功能详解：手机号码绑定<br />
	 * 参数说明：phone:手机号码、code：验证码、pwd：密码<br />
	 */
	protected void onMobilePhoneVirified(String phone, String code, 
			String pwd){
		// The phone length is checked before the password length, and the verification code is
		// sent as entered.
		if (phone.length()!=11) {
			this.mToast.showToast("请输入11位手机号");
		} else if (pwd.length()<6) {
			this.mToast.showToast("最少输入6位密码");
		} else {
			this.phone = phone;
			this.mActivity.onShowProgressDialog(R.string.audir_processing);
			byte[] data = this.mPackage.onMobilePhoneVirified(phone, code, pwd);
			this.mApp.getLoginTcpManager().addSendData(false, data);
		}
	}
	
	/**
	 * <p>
	 * 功能详解：手机号绑定结果<br />
	 * 参数说明：json:接收到的结果<br />
	 */
	protected void onRevMobilePhoneVirified(String json){
		int result = this.mPackage.getJsonResult(json);
		this.mActivity.onCancelProgressDialog();
		if (result < 20000) {
			// For example, a result of 10000 stores the phone and closes the screen, while 20062
			// and 20064 show their own messages.
			this.mApp.getUserInfo().setPhone(phone);
			this.mToast.showToast("绑定成功");
			this.mActivity.finish();
		} else if (result==20062) {
			this.mToast.showToast("手机号已被绑定");
		} else if (result==20064) {
			this.mToast.showToast("验证码不匹配");
		} else {
			this.mToast.showToast("绑定失败");
		}
	}
}
