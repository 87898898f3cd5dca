/*
 * Passes app broadcasts on the data action to ZoneCreateLogic. Only type 204 payloads, the reply
 * to a zone-creation request, go to onRevCreateUserZone, and every other type is ignored.
 */
package com.brarotec.zone.create;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ZoneCreateReceiver extends BroadcastReceiver {

	private ZoneCreateLogic mLogic;

	public ZoneCreateReceiver(ZoneCreateLogic logic) {
		mLogic = logic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("org.brarotec.data.receiver".equals(intent.getAction())) {
			// A broadcast without a type reads as 0 and falls through to the default branch, which
			// does nothing.
			int type = intent.getIntExtra("org.brarotec.data.type", 0);
			switch (type) {
			case 204:
				String data = intent.getStringExtra("org.brarotec.data.data");
				mLogic.onRevCreateUserZone(data);
				break;
			default:
				break;
			}
		}
	}
}
