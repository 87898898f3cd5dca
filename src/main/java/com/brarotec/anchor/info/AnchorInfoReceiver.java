/*
 * Routes app data broadcasts to AnchorInfoLogic: the integer type extra picks one reply handler,
 * which receives the JSON string extra.
 */
package com.brarotec.anchor.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AnchorInfoReceiver extends BroadcastReceiver {
	private AnchorInfoLogic mLogic;

	/**
	 * Holds the logic object that registered this receiver, so replies go to that screen.
	 */
	public AnchorInfoReceiver(AnchorInfoLogic logic) {
		mLogic = logic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Types without a case, including the default 0 for a missing extra, are ignored.
		if ("org.brarotec.data.receiver".equals(intent.getAction())) {
			int dataType = intent.getIntExtra("org.brarotec.data.type", 0);
			switch (dataType) {
			case 220:
				mLogic.onRevGetConsultantUserConsume(intent.getStringExtra("org.brarotec.data.data"));
				break;
			case 201:
				mLogic.onRevGetUserZoneInfoList(intent.getStringExtra("org.brarotec.data.data"));
				break;
			case 116:
				mLogic.onRevGetUserPhotosList(intent.getStringExtra("org.brarotec.data.data"));
				break;
			case 115:
				mLogic.onRevGetUserBaseInfo(intent.getStringExtra("org.brarotec.data.data"));
				break;
			case 218:
				mLogic.onRevBuyConsultantPrivilege(intent.getStringExtra("org.brarotec.data.data"));
				break;
			default:
				break;
			}
		}
	}

}
