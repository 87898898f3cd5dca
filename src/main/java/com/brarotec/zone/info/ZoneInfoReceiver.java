/*
 * Routes broadcast data intents to a ZoneInfoLogic: only intents with the receiver action are
 * handled, and the integer type extra picks which logic callback receives the string data extra.
 */
package com.brarotec.zone.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 用户空间信息数据广播接收
 * 
 */
public class ZoneInfoReceiver extends BroadcastReceiver {
	private ZoneInfoLogic mLogic;

	public ZoneInfoReceiver(ZoneInfoLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("org.brarotec.data.receiver".equals(intent.getAction())) {
			// The type defaults to 0 when the extra is absent. That matches neither case, so such
			// intents are ignored.
			switch (intent.getIntExtra("org.brarotec.data.type", 0)) {
			case 205:
				mLogic.onRevReplyUserZone(intent
						.getStringExtra("org.brarotec.data.data"));
				break;
			case 206:
				mLogic.onRevGetZoneReplyList(intent
						.getStringExtra("org.brarotec.data.data"));
				break;
			}
		}
	}
}
