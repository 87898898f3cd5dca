package com.brarotec.shortvideo.recorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReleaseVideoReceiver extends BroadcastReceiver {

	private ReleaseVideoLogic mLogic;

	public ReleaseVideoReceiver(ReleaseVideoLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("org.brarotec.data.receiver".equals(intent.getAction())) {
			// Type 204 carries the publish reply. A missing type reads as 0 and, like any other
			// type, is ignored.
			int type = intent.getIntExtra(
					"org.brarotec.data.type", 0);
			switch (type) {
			case 204:
				String data=intent.getStringExtra("org.brarotec.data.data");
				mLogic.onRevCreateUserZone(data);
				break;
			default:
				break;
			}
		} else if("org.brarotec.data.invite".equals(intent.getAction())){
			mLogic.onRevInvite();
		}
	}
}
