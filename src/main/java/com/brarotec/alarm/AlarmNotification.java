/*
 * Posts a single status-bar reminder that opens MainFragmentActivity when tapped and clears
 * itself. It always uses notification id -1, so a new reminder replaces the previous one and
 * cancelNoty removes it.
 */
package com.brarotec.alarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.brarotec.R;
import com.brarotec.main.MainFragmentActivity;

public class AlarmNotification {
	private Context mContext;
	private NotificationManager manager;

	public AlarmNotification(Context mContext) {
		this.mContext = mContext;
		manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** 信息通知 */
	public void infoNotify(long time, String text) {
		manager.cancel(-1);
		Notification noty = new Notification();
		noty.flags |= Notification.FLAG_AUTO_CANCEL;
		noty.icon = R.drawable.noty_logo;
		// time is in seconds, as passed from onShowTime, so it is scaled to milliseconds.
		noty.when = time * 1000;
		noty.tickerText = text;

		Intent notyIntent = new Intent(mContext, MainFragmentActivity.class);
		notyIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		notyIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and refreshes it each
		// time.
		PendingIntent pendIntent = PendingIntent.getActivity(mContext, 0, notyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		noty.setLatestEventInfo(mContext, mContext.getString(R.string.app_name), text, pendIntent);
		manager.notify(-1, noty);
	}

	public void cancelNoty() {
		manager.cancel(-1);
	}
}
