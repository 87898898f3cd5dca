/*
 * Receives the app's data broadcast and forwards the string payload of a search response to
 * AnchorSearchLogic; other data types are ignored.
 */
package com.brarotec.anchor.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AnchorSearchReceiver extends BroadcastReceiver {

	private AnchorSearchLogic mLogic;

	public AnchorSearchReceiver(AnchorSearchLogic mLogic) {
		super();
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("org.brarotec.data.receiver".equals(intent.getAction())) {
			// A missing type extra reads as 0, which matches no case and is ignored.
			int data_type = intent.getIntExtra("org.brarotec.data.type", 0);
			switch (data_type) {
			// search consultant list response
			case 126:
				String result = intent.getStringExtra("org.brarotec.data.data");
				mLogic.onRevSearchConsultantList(result);
				break;
			}
		}
	}

}
