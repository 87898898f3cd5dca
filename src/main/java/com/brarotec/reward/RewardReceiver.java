/*
 * Passes broadcasts with action "org.brarotec.data.receiver" and data type 219 to RewardLogic as
 * the JSON string in "org.brarotec.data.data". Every other type, including the default 0 when the
 * extra is missing, is ignored.
 */
package com.brarotec.reward;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RewardReceiver extends BroadcastReceiver {
	private RewardLogic mLogic;

	public RewardReceiver(RewardLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("org.brarotec.data.receiver".equals(intent.getAction())) {
			int type = intent.getIntExtra("org.brarotec.data.type",
					0);
			switch (type) {
			case 219:
				mLogic.onRevBuyConsultantRedEnvelope(intent
						.getStringExtra("org.brarotec.data.data"));
				break;
			default:
				break;
			}
		}

	}
}
