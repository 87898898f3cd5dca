/*
 * Routes the app's data broadcasts to RegisterLogic by the integer type extra, passing the string
 * data extra as JSON. Type 11 is the verify-code reply, 12 is the registration reply and 100 is
 * the login reply. Any other type, including a missing one that defaults to 0, is ignored.
 */
package com.brarotec.register;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RegisterReceiver extends BroadcastReceiver {
	private RegisterLogic mLogic;
	
	public RegisterReceiver(RegisterLogic mLogic) {
		this.mLogic = mLogic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("org.brarotec.data.receiver".equals(intent.getAction())) {
			switch (intent.getIntExtra("org.brarotec.data.type", 0)) {
			case 11:
				mLogic.onRevGetMobilePhoneVerifyCode(intent.getStringExtra("org.brarotec.data.data"));
				break;
			case 12:
				mLogic.onRevMobilePhoneRegister(intent.getStringExtra("org.brarotec.data.data"));
				break;
			case 100:
				mLogic.onRevLogin(intent.getStringExtra("org.brarotec.data.data"));
				break;
			default:
				break;
			} 
		} 
	}
}
