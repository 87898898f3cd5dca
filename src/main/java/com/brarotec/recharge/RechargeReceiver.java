/*
 * Redraws the recharge screen's balance when the app broadcasts its data action with type 115.
 */
package com.brarotec.recharge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RechargeReceiver extends BroadcastReceiver {

	private RechargeLogic mLogic;

	public RechargeReceiver(RechargeLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Other types, or a missing type that defaults to 0, are ignored.
		if ("org.brarotec.data.receiver".equals(intent.getAction())) {
			switch (intent.getIntExtra("org.brarotec.data.type", 0)) {
			case 115:
				mLogic.onShowMoney();
				break;

			default:
				break;
			}
		}
	}

}
