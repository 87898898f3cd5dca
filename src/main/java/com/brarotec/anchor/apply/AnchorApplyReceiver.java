/*
 * Routes this app's data broadcasts to AnchorApplyLogic: type 142 carries the submit reply and
 * type 143 the application log, each as a string in the data extra. Other types are ignored.
 */
package com.brarotec.anchor.apply;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AnchorApplyReceiver extends BroadcastReceiver {

	private AnchorApplyLogic mLogic;

	public AnchorApplyReceiver(AnchorApplyLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("org.brarotec.data.receiver".equals(intent.getAction())) {
			// A missing type defaults to 0, which matches no case.
			switch (intent.getIntExtra("org.brarotec.data.type", 0)) {
			case 142:
				String user_apply = intent
						.getStringExtra("org.brarotec.data.data");
				mLogic.onRevUserApplyConsultant(user_apply);
				break;
			case 143:
				String user_apply_log = intent
						.getStringExtra("org.brarotec.data.data");
				mLogic.onRevGetApplyConsultantLog(user_apply_log);
				break;
			}
		}
	}

}
