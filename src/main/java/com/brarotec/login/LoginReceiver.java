/*
 * Dispatches incoming broadcasts to the supplied LoginLogic by action string, turning each
 * recognised action and its extras into one callback; actions it does not match are ignored.
 */
package com.brarotec.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LoginReceiver extends BroadcastReceiver {
	private LoginLogic mLogic;

	public LoginReceiver(LoginLogic logic) {
		this.mLogic = logic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("org.brarotec.data.receiver".equals(intent.getAction())) {
			// Only type 100 is handled; any other type, or a missing extra read as 0, falls
			// through with no callback.
			switch (intent.getIntExtra("org.brarotec.data.type", 0)) {
			case 100:
				mLogic.onRevLogin(intent
						.getStringExtra("org.brarotec.data.data"));
				break;
			}

		} else if ("org.brarotec.data.receiver.addr".equals(intent.getAction())) {
			mLogic.onRevLoginAddr();
		} else if ("org.brarotec.data .weixin.login".equals(intent.getAction())) {
			mLogic.onRevWXCode(intent.getIntExtra("errCode", 0),
					intent.getStringExtra("wx_Code"));
		} else if ("org.brarotec.data.weixin.token".equals(intent.getAction())) {
			mLogic.onRevWXToen(intent.getIntExtra("org.brarotec.data.type",
					0));
		}

	}
}
