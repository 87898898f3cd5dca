/*
 * Passes broadcasts with action org.brarotec.data.receiver and type 111 to TextModifyLogic as the
 * profile-update reply, with the string extra org.brarotec.data.data as its data.
 */
package com.brarotec.user.modify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 编辑个人信息接收广播
 * 
 */
public class TextModifyReceiver extends BroadcastReceiver {

	private TextModifyLogic mLogic;

	public TextModifyReceiver(TextModifyLogic logic) {
		mLogic = logic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("org.brarotec.data.receiver".equals(intent.getAction())) {
			// A missing type defaults to 0, which matches no case and is ignored.
			switch (intent.getIntExtra("org.brarotec.data.type", 0)) {
			case 111:
				mLogic.onRevUpdateUserBaseInfo(intent.getStringExtra("org.brarotec.data.data"));
				break;
			}
		}
	}

}
