/*
 * Receives the app's data broadcast and passes its string payload to the ReVirifiedPhoneLogic
 * method chosen by the type extra.
 */
package com.brarotec.bing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReVirifiedPhoneReceiver extends BroadcastReceiver {

	private ReVirifiedPhoneLogic mLogic;

	public ReVirifiedPhoneReceiver(ReVirifiedPhoneLogic mLogic) {

		super();
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		// The action check repeats the registered filter. A missing type extra reads as 0 and,
		// like any other type not listed, is ignored.
		if ("org.brarotec.data.receiver".equals(intent.getAction())) {

			// 103: verify code reply, 105: phone binding reply
			switch (intent.getIntExtra("org.brarotec.data.type", 0)) {
			case 103:
				mLogic.onRevGetLogicMobilePhoneVerifyCode(intent.getStringExtra("org.brarotec.data.data"));
				break;
			case 105:
				mLogic.onRevMobilePhoneRevirified(intent.getStringExtra("org.brarotec.data.data"));
				break;
			default:
				break;
			}
		}
	}

}
