/*
 * Receives the data broadcast registered by ReserveBusiInfoLogic.onRegisterReceiver and calls the
 * matching onRev handler. Codes 160 and 161 go to the request-handling handlers, 170 to the info
 * reply, 158 and 159 to cancel, and 181 and 182 to mark-complete.
 */
package com.brarotec.reserve.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Forwards data broadcasts to ReserveBusiInfoLogic by message type. Each handler reads its JSON
 * from the "org.brarotec.data.data" extra.
 */
public class ReserveBusiInfoReceiver extends BroadcastReceiver {
	private ReserveBusiInfoLogic mLogic;

	public ReserveBusiInfoReceiver(ReserveBusiInfoLogic context) {
		mLogic = context;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts with any other action are ignored.
		if ("org.brarotec.data.receiver"
				.equals(intent.getAction())) {
			// A missing type defaults to 0, which, like any unlisted code, matches no case and is
			// dropped.
			int type = intent.getIntExtra(
					"org.brarotec.data.type", 0);
			// message type codes sent by the TCP layer
			switch (type) {
			case 160:
				mLogic.onRevHandleReserveConsultantReq(intent
						.getStringExtra("org.brarotec.data.data"));
				break;
			case 170:
				mLogic.onRevGetReserveConsultantInfo(intent
						.getStringExtra("org.brarotec.data.data"));
				break;
			case 158:
				mLogic.onRevUserCancelReserveClt(intent
						.getStringExtra("org.brarotec.data.data"));
				break;
			case 159:
				mLogic.onRevOnlineReceiveCancelReserveClt(intent
						.getStringExtra("org.brarotec.data.data"));
				break;
			case 161:
				mLogic.onRevOnlineReceiveHandleReserveCltReq(intent
						.getStringExtra("org.brarotec.data.data"));
				break;
			case 181:
				mLogic.onRevMarkCompleteReserve(intent
						.getStringExtra("org.brarotec.data.data"));
				break;
			case 182:
				mLogic.onRevOnlineReceiveMarkCompleteReserve(intent
						.getStringExtra("org.brarotec.data.data"));
				break;
			}
		}
	}
}
