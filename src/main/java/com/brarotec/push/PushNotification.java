/*
 * Turns a raw push string into a status-bar notification: XmlLogic parses it into a PushItem, and
 * infoNotify posts it under id -1, so each new push replaces the previous one. Tapping the
 * notification opens WelcomeActivity with the PushItem attached as an extra.
 */
package com.brarotec.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.brarotec.R;
import com.brarotec.welcome.WelcomeActivity;

import org.brarotec.logic.XmlLogic;

/***
 * 推送通知的所有信息
 */
public class PushNotification {

	private Context mContext;
	private NotificationManager manager;
	private XmlLogic mXmlLogic;

	public PushNotification(Context mContext) {
		this.mContext = mContext;
		manager = (NotificationManager) mContext.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		mXmlLogic = XmlLogic.getInstance();
	}

	public void onPushNotify(String text) {
		PushItem mPushItem = new PushItem();
		mXmlLogic.pullPushXml(mContext, mPushItem, text);
		infoNotify(mPushItem);
	}

	@SuppressWarnings("deprecation")
	public void infoNotify(PushItem mPushItem) {
		NotificationManager mManager = manager;
		// Cancelling before notify clears the earlier entry; cancelNoty uses the same id.
		mManager.cancel(-1);
		Notification noty = new Notification();
		noty.flags |= Notification.FLAG_AUTO_CANCEL;
		noty.icon = R.drawable.noty_logo;

		// Seconds to milliseconds, e.g. a push_time of 5 becomes 5000.
		noty.when = mPushItem.getPush_time() * 1000;
		noty.tickerText = mPushItem.getMessage();

		Intent notyIntent = new Intent(mContext, WelcomeActivity.class);
		notyIntent.putExtra("PushItem", mPushItem);
		// SINGLE_TOP with CLEAR_TOP reuses a running WelcomeActivity instead of stacking a new
		// one, and FLAG_UPDATE_CURRENT puts this PushItem into any earlier matching PendingIntent.
		notyIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		notyIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		PendingIntent pendIntent = PendingIntent.getActivity(mContext, 0, notyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		noty.setLatestEventInfo(mContext, mContext.getString(R.string.app_name), mPushItem.getMessage(), pendIntent);
		mManager.notify(-1, noty);
	}

	public void cancelNoty() {

		manager.cancel(-1);
	}
}
