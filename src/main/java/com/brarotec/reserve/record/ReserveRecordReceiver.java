/*
 * Forwards broadcasts carrying the app's data action to ReserveRecordLogic; only messages of type
 * 167 are handled, and their string payload is passed on for parsing.
 */
package com.brarotec.reserve.record;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReserveRecordReceiver extends BroadcastReceiver{
	
	private ReserveRecordLogic mLogic;

	public ReserveRecordReceiver(ReserveRecordLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if("org.brarotec.data.receiver".equals(action)){
			// A missing type extra reads as 0 and, like any other unlisted type, is ignored.
			switch(intent.getIntExtra("org.brarotec.data.type", 0)){
			case 167:
				mLogic.onRevGetAllReserveConsultantLog(intent.getStringExtra("org.brarotec.data.data"));
				break;
			}
		}
	}

}
