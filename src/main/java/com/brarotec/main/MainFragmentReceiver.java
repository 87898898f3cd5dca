/*
 * Forwards two kinds of app broadcasts to MainFragmentLogic. Data broadcasts go to onRevBroadcast
 * with their int type (0 if absent) and string payload, token broadcasts go to onRevWXToen with
 * only their type, and other actions are ignored.
 */
package com.brarotec.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MainFragmentReceiver extends BroadcastReceiver {

	private MainFragmentLogic mLogic;

	public MainFragmentReceiver(MainFragmentLogic mAcvtivity) {
		mLogic = mAcvtivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if("org.brarotec.data.receiver".equals(intent.getAction())){
			int type = intent.getIntExtra("org.brarotec.data.type", 0);
			String json = intent.getStringExtra("org.brarotec.data.data");
			mLogic.onRevBroadcast(type, json);
		}else if("org.brarotec.data.weixin.token".equals(intent.getAction())){
			int type = intent.getIntExtra("org.brarotec.data.type", 0);
			mLogic.onRevWXToen(type);
		}
	
	}

}
