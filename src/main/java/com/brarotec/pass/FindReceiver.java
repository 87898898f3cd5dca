/*
 * Routes app-internal data broadcasts to FindLogic by the integer type extra. Type 11 goes to the
 * verification-code reply handler and 13 to the reset reply handler; these match the packet types
 * PassWordPackage uses for those requests.
 */
package com.brarotec.pass;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class FindReceiver extends BroadcastReceiver {

	private FindLogic mLogic;
	
	public FindReceiver(FindLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		if("org.brarotec.data.receiver".equals(intent.getAction()))
		{
			// A missing type defaults to 0, and like any other unmatched type it is ignored.
			int type = intent.getIntExtra("org.brarotec.data.type", 0);
			
			switch (type) {
			
				case 11:
					
					mLogic.onRevGetMobilePhoneVerifyCode(intent.getStringExtra("org.brarotec.data.data"));
					break;
				case 13:
					mLogic.onRevMobilePhoneResetPassword(intent.getStringExtra("org.brarotec.data.data"));
					break;
			}
		}
	}

}
