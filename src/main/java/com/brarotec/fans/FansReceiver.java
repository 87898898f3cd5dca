package com.brarotec.fans;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Dispatches app data broadcasts by "org.brarotec.data.type". Only type 222 is handled; other types
 * are ignored.
 */
public class FansReceiver extends BroadcastReceiver {

	private FansLogic mLogic;

	public FansReceiver(FansLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("org.brarotec.data.receiver".equals(action)) {
			int id = intent.getIntExtra("org.brarotec.data.type", 0);
			switch (id) {
			case 222:
				mLogic.onRevGetFollowedUserList(intent.getStringExtra("org.brarotec.data.data"));
				break;
			}
		}
	}
}
