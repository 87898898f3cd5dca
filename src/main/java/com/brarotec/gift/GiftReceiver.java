/*
 * Listens for the app's data broadcast and forwards only type 108 replies to GiftLogic's gift-list
 * handler; every other type is ignored.
 */
package com.brarotec.gift;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GiftReceiver extends BroadcastReceiver {

	private GiftLogic mLogic;
	
	public GiftReceiver(GiftLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("org.brarotec.data.receiver".equals(action)) {
			
            // A missing type extra reads as 0, which falls to default and is dropped.
            switch (intent.getIntExtra("org.brarotec.data.type", 0)) {
            	
            case 108:
            	mLogic.onRevGetGiftInfoList(intent.getStringExtra("org.brarotec.data.data"));
				break;
			default:
				break;
			}
		}
	}
}
