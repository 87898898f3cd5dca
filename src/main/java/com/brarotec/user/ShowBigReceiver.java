/*
 * Routes app data broadcasts to ShowBigLogic. Type 113 carries the reply to a cover change and
 * type 114 the reply to a delete, each with its JSON payload in the data extra.
 */
package com.brarotec.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ShowBigReceiver extends BroadcastReceiver{

	private ShowBigLogic mLogic;
	
	
	public ShowBigReceiver(ShowBigLogic mLogic) {
		this.mLogic=mLogic;
	}

	
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("org.brarotec.data.receiver".equals(intent.getAction())) {
			// A missing type reads as 0 and, like any other unlisted type, is ignored.
			int type=intent.getIntExtra("org.brarotec.data.type", 0);
			switch (type) {
			case 113:
				mLogic.onRevSetUserPhotosCover(intent.getStringExtra("org.brarotec.data.data"));
				break;
			case 114:
				mLogic.onRevDeleteUserPhotos(intent.getStringExtra("org.brarotec.data.data"));
				break;
			}
		}
	}
	
}
