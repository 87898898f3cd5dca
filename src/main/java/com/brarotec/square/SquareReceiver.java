/*
 * Routes the app-wide data broadcast to SquareLogic by its integer type extra: 119 carries the
 * record reply and 118 the submit reply, both as JSON strings.
 */
package com.brarotec.square;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SquareReceiver extends BroadcastReceiver {
	private SquareLogic mLogic;
	public SquareReceiver(SquareLogic logic){
		mLogic = logic;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("org.brarotec.data.receiver".equals(intent.getAction())) {
			// Defaults to 0 when the extra is absent, which matches no case.
			int type = intent.getIntExtra("org.brarotec.data.type", 0);
			switch (type) {
			case 119:
				//提款记录
				mLogic.onRevGetUserConvertMoneyLog(intent.getStringExtra("org.brarotec.data.data"));
				break;
			case 118:
				//提款中
				mLogic.onRevUserReqConvertMoneyToRmb(intent.getStringExtra("org.brarotec.data.data"));
				break;
			}
		}
	}

}
