/*
 * Passes app-internal data broadcasts to ChangePassLogic. Only intents with the shared receiver
 * action and type 106, the same type PassWordPackage uses to build the change-password packet, are
 * forwarded, together with their data string.
 */
package com.brarotec.pass;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

//广播接收器
public class ChangePassReceiver extends BroadcastReceiver {

	private ChangePassLogic mLogic;
	public ChangePassReceiver(ChangePassLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		if("org.brarotec.data.receiver".equals(intent.getAction()))
		{
			// A missing type defaults to 0, which matches no case, so the intent is ignored.
			int type = intent.getIntExtra("org.brarotec.data.type", 0);
			switch (type) {
			
				case 106:
					mLogic.onRevUserChangePassword(intent.getStringExtra("org.brarotec.data.data"));
					break;
			}
		}
	}

}
