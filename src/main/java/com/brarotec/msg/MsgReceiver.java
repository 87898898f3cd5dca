/*
 * Routes two broadcast actions to the MsgLogic passed in. Server replies carry a command code and
 * a JSON body, and each handled code goes to its matching onRev method. Local send-state
 * broadcasts carry a MsgItem and a status.
 */
package com.brarotec.msg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MsgReceiver extends BroadcastReceiver {
	private MsgLogic mLogic;

	public MsgReceiver(MsgLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("org.brarotec.data.receiver".equals(intent.getAction())) {
			switch (intent.getIntExtra("org.brarotec.data.type", 0)) {
			case 174:
				mLogic.onRevGetUnreadMessageList(intent
						.getStringExtra("org.brarotec.data.data"));
				break;
			case 200:
				mLogic.onRevSendOnlineMessage(intent
						.getStringExtra("org.brarotec.data.data"));
				break;
			case 115:
				mLogic.onRevGetUserBaseInfo(intent
						.getStringExtra("org.brarotec.data.data"));
				break;
			}

		} else if ("org.brarotec.data.msg".equals(intent.getAction())) {
			int msg_status = intent.getIntExtra("msg_status", 0);
			// Status 1 reports a failed send and 2 a sent item, which is what MsgSendLogic
			// broadcasts. Other values, including the default 0, are ignored.
			if (msg_status == 1) {

				mLogic.onRevSendMsgFailed((MsgItem) intent
						.getParcelableExtra("msg_item"));
			} else {
				if (msg_status == 2) {
					mLogic.onRevSendMsg((MsgItem) intent
							.getParcelableExtra("msg_item"));
				}
			}
		}
	}

}
