/*
 * Forwards this app's data broadcasts to EventInfoLogic, choosing the handler by an int type extra
 * and passing the string data extra on unchanged.
 */
package com.brarotec.event.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class EventInfoReceiver extends BroadcastReceiver{
	
	private EventInfoLogic mLogic;
	
	public EventInfoReceiver(EventInfoLogic mLogic){
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
        // Other actions are ignored. A missing type reads as 0 and, like any type not listed,
        // falls to the default case and does nothing.
        if ("org.brarotec.data.receiver".equals(action)) {
            final int type = intent.getIntExtra("org.brarotec.data.type", 0);
            switch (type) {
	            case 210:
	            	mLogic.onRevGetActivityRecruitInfo(intent.getStringExtra("org.brarotec.data.data"));
	            break;
	            
	            case 211:
	            	mLogic.onRevGetRecruitApplyUserList(intent.getStringExtra("org.brarotec.data.data"));
	            break;
	            
	            case 213:
	            	mLogic.onRevSelectedApplyRecruitUser(intent.getStringExtra("org.brarotec.data.data"));
	            break;
	            
	            case 214:
	            	mLogic.onRevFinishActivityRecruit(intent.getStringExtra("org.brarotec.data.data"));
	            break;

	            default:
	            break;
            }
        }
	}
	
}
