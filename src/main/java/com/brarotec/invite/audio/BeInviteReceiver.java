package com.brarotec.invite.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Sends the app's broadcasts to BeInviteLogic. Server data is routed by its
 * "org.brarotec.data.type" extra, and a missing or unknown type is ignored. The phone action
 * refuses the invite.
 */
public class BeInviteReceiver extends BroadcastReceiver {
	private BeInviteLogic mLogic;

	public BeInviteReceiver(BeInviteLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		//服务器返回数据
		if ("org.brarotec.data.receiver".equals(action)) {
			int type=intent.getIntExtra("org.brarotec.data.type", 0);
			switch (type) {
			case 97:
				mLogic.onRevGetUDPAddr();
				break;
			case 146:
				mLogic.onRevUserSendVideoChatAccept();
				break;
			case 149:
				mLogic.onRevUserRecvVideoChatCancel();
				break;
			case 153:
				// Only the hangup message, type 153, reads the JSON payload extra.
				String json=intent.getStringExtra("org.brarotec.data.data");
				mLogic.onRevUserRecvVideoChatHangup(json);
				break;
			}
		} else if ("org.brarotec.data.invite.phone".equals(action)) {
			mLogic.onCallPhone();
		}
	}
}
