/*
 * Dispatches broadcasts to the AlarmLogic singleton: a minute tick triggers the reservation check
 * with the application's time, a connectivity change triggers the reconnect logic, and other
 * actions are ignored.
 */
package com.brarotec.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.brarotec.data.MyApplication;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context mContext, Intent intent) {
		MyApplication mApp = (MyApplication) mContext.getApplicationContext();

		if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
			AlarmLogic.getInstance().onShowTime(mApp, mApp.getSystermTime());
		} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			AlarmLogic.getInstance().onNetworkInfoState(mApp);
		}
	}

}
