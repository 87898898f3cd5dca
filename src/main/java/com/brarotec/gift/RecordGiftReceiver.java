/*
 * Routes the app's data broadcasts to RecordGiftLogic, passing on only type 140 replies, which are
 * the received-gift log pages; every other type is dropped.
 */
package com.brarotec.gift;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RecordGiftReceiver extends BroadcastReceiver {

	private RecordGiftLogic mLogic;
	
	public RecordGiftReceiver(RecordGiftLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("org.brarotec.data.receiver".equals(action)) {
            // A missing type extra reads as 0 and is ignored.
            switch (intent.getIntExtra("org.brarotec.data.type", 0)) {
            
            	case 140:
    				// The reply JSON is handed over as is; parsing and any failure handling happen
    				// in GiftPackage.
    				mLogic.onRevGetReceivedGiftLog(intent.getStringExtra("org.brarotec.data.data"));
    				break;
				
			default:
				break;
			}
		}
	}
}
