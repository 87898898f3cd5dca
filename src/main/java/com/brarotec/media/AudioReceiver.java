/*
 * Routes the broadcasts that AudioLogic registers for. Data broadcasts are dispatched by type,
 * offline and phone broadcasts go to their own handlers, and headset plug events are dropped.
 */
package com.brarotec.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioReceiver extends BroadcastReceiver {

	private AudioLogic mLogic;

	public AudioReceiver(AudioLogic mAcvtivity) {
		mLogic = mAcvtivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("org.brarotec.data.receiver".equals(intent.getAction())) {
			int type = intent.getIntExtra("org.brarotec.data.type", 0);
			String data = intent.getStringExtra("org.brarotec.data.data");
			// Only types 153, 164 and 166 are acted on; any other type, including the default 0
			// for a missing extra, is ignored.
			switch (type) {
			case 153:
				mLogic.onRevUserRecvVideoChatHangup(data);
				break;
			case 164:
				mLogic.onRevServerSendChattingChargeReq(data);
				break;
			case 166:
				mLogic.onRevServerSendHangupNotice(data);
				break;
			}
		} else if ("org.brarotec.data.offline".equals(intent.getAction())) {
			mLogic.onOffLine(intent);
		} else if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
			// headset changes are ignored during audio chat
		} else if ("org.brarotec.data.invite.phone".equals(intent.getAction())) {
			mLogic.onCallPhone();
		}

	}

}
