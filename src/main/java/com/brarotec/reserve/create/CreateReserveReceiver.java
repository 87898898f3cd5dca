/*
 * Routes data broadcasts to CreateReserveLogic. It accepts only the org.brarotec.data.receiver
 * action, reads the numeric type extra and passes the JSON string extra to the matching onRev
 * method. Types outside the four handled cases are ignored, including a missing type, which
 * defaults to 0.
 */
package com.brarotec.reserve.create;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CreateReserveReceiver extends BroadcastReceiver {

	private CreateReserveLogic mLogic;

	public CreateReserveReceiver(CreateReserveLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("org.brarotec.data.receiver".equals(intent.getAction())) {
			int type = intent.getIntExtra("org.brarotec.data.type", 0);
			switch (type) {
			case 115:
				mLogic.onRevGetUserBaseInfo(intent
						.getStringExtra("org.brarotec.data.data"));
				break;
			case 116:
				mLogic.onRevGetUserPhotosList(intent
						.getStringExtra("org.brarotec.data.data"));
				break;
			case 155:
				mLogic.onRevGetReserveConsultantPrice(intent
						.getStringExtra("org.brarotec.data.data"));
				break;
			case 156:
				mLogic.onRevReserveConsultant(intent
						.getStringExtra("org.brarotec.data.data"));
				break;
			default:
				break;
			}
		}
	}
}
