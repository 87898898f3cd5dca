/*
 * Routes broadcasts to the VideoLogic it was built with. Data broadcasts are dispatched by their
 * integer type, with the JSON body taken from the data extra; the offline, headset-plug and
 * invite.phone actions each call one handler.
 */
package com.brarotec.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class VideoReceiver extends BroadcastReceiver {
	
	private VideoLogic mLogic;
	
	public VideoReceiver(VideoLogic logic) {
		this.mLogic = logic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("org.brarotec.data.receiver".equals(intent.getAction())) {
			int type = intent.getIntExtra("org.brarotec.data.type", 0);
			// A missing type extra reads as 0, and any type other than the four listed is ignored.
			switch (type) {
			case 164:
				mLogic.onRevServerSendChattingChargeReq(intent.getStringExtra("org.brarotec.data.data"));
				break;
			case 166:
				mLogic.onRevServerSendHangupNotice(intent.getStringExtra("org.brarotec.data.data"));
				break;
			case 153:
				mLogic.onRevUserRecvVideoChatHangup(intent.getStringExtra("org.brarotec.data.data"));
				break;
			case 138:
				mLogic.onRevReceivedGift(intent.getStringExtra("org.brarotec.data.data"));
				break;
			}
		} else if ("org.brarotec.data.offline".equals(intent.getAction())) {
			mLogic.onOffLine(intent);
		} else if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
			mLogic.onAudioHeadset();
		} else if ("org.brarotec.data.invite.phone".equals(intent.getAction())) {
			mLogic.onCallPhone();
		}
	}

}
