/*
 * Forwards the app's data broadcasts to AnchorEventLogic: command 210 goes to
 * onRevGetActivityRecruitInfo and 212 to onRevApplyActivityRecruit, each with the string payload,
 * while other commands and actions are ignored.
 */
package com.brarotec.event.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AnchorEventReceiver extends BroadcastReceiver {

	private AnchorEventLogic mLogic;

	public AnchorEventReceiver(AnchorEventLogic logic) {
		super();
		this.mLogic = logic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if ("org.brarotec.data.receiver".equals(action)) {
			// A missing type extra yields 0, which matches no case.
			int command = intent.getIntExtra("org.brarotec.data.type", 0);
			switch (command) {
			case 210:
				mLogic.onRevGetActivityRecruitInfo(intent
						.getStringExtra("org.brarotec.data.data"));
				break;
			case 212:
				mLogic.onRevApplyActivityRecruit(intent
						.getStringExtra("org.brarotec.data.data"));
				break;
			}
		}
	}
}
