/*
 * Passes app data broadcasts to EventUserLogic and acts only on type 216, whose string payload is
 * handed over as the list reply.
 */
package com.brarotec.event.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class EventUserReceiver extends BroadcastReceiver {

	private EventUserLogic mLogic;
	
	public EventUserReceiver(EventUserLogic mLogic){
		this.mLogic = mLogic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("org.brarotec.data.receiver".equals(intent.getAction())) {
			// A missing type reads as 0 and, like every type except 216, is ignored.
			switch (intent.getIntExtra("org.brarotec.data.type", 0)) {
			case 216:
				mLogic.onRevGetMyActivityRecruitList(intent.getStringExtra("org.brarotec.data.data"));
				break;
			default:
				break;
			}
		}
	}

}
