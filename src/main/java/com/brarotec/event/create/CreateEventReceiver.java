/*
 * Forwards data broadcasts to CreateEventLogic, passing the string payload of type 209 replies to
 * onRevCreateActivityRecruit.
 */
package com.brarotec.event.create;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CreateEventReceiver extends BroadcastReceiver {

	private CreateEventLogic mLogic;
	
	public CreateEventReceiver(CreateEventLogic mLogic) {
		this.mLogic = mLogic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("org.brarotec.data.receiver".equals(action)) {
			// A missing type extra reads as 0, which like any other unlisted type is ignored.
			switch (intent.getIntExtra("org.brarotec.data.type", 0)) {
			// reply to the create activity recruit request
			case 209:
				mLogic.onRevCreateActivityRecruit(intent.getStringExtra("org.brarotec.data.data"));
				break;
			}
		}
	}
}
