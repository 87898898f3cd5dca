/*
 * Routes broadcasts to PhoneLoginLogic. On the data action, type 10 goes to onRevLogicAddr and
 * type 100 goes to onRevLogin with the string payload, and any other type is dropped. The net
 * action reports a network error.
 */
package com.brarotec.login.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Phone登录事件广播接收
 */
public class PhoneLoginReceiver extends BroadcastReceiver {
	private PhoneLoginLogic mLogic;

	public PhoneLoginReceiver(PhoneLoginLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("org.brarotec.data.receiver".equals(intent.getAction())) {
			switch (intent.getIntExtra("org.brarotec.data.type", 0)) {
			case 10:
				mLogic.onRevLogicAddr(intent
						.getStringExtra("org.brarotec.data.data"));
				break;
			case 100:
				mLogic.onRevLogin(intent
						.getStringExtra("org.brarotec.data.data"));
				break;
			}

		} else if ("org.brarotec.data.net".equals(intent.getAction())) {
			mLogic.onRevNetError();
		}
	}

}
