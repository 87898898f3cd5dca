package com.brarotec.shortvideo.recorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RecorderVideoReceiver extends BroadcastReceiver {
	
	private RecorderVideoLogic mLogic;
	public RecorderVideoReceiver(RecorderVideoLogic mLogic) {
		this.mLogic=mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if("org.brarotec.data.invite".equals(intent.getAction())){
			mLogic.onRevInvite();
		}
	}

}
