/*
 * Receives data broadcasts for the phone-binding screen and routes each one by its type value to
 * the matching reply handler in VirifiedPhoneLogic.
 */
package com.brarotec.bing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * <p>
 * 描述：手机号码验证接收者<br />
 */
public class VirifiedPhoneReceiver extends BroadcastReceiver {

	private VirifiedPhoneLogic mLogic;
	
	public VirifiedPhoneReceiver(VirifiedPhoneLogic mLogic) {
		super();
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The action is checked again here. It is the same string as the registered filter.
		if ("org.brarotec.data.receiver".equals(intent.getAction())) {
			// A missing type defaults to 0, which matches no case, so the broadcast is ignored.
			int type = intent.getIntExtra("org.brarotec.data.type", 0);
			switch (type) {
			case 103:
				this.mLogic.onRevGetLogicMobilePhoneVerifyCode(
						intent.getStringExtra("org.brarotec.data.data"));
				break;

			case 104:
				this.mLogic.onRevMobilePhoneVirified(intent.getStringExtra("org.brarotec.data.data"));
				break;
			default:
				break;
			}
		}

	}

}
