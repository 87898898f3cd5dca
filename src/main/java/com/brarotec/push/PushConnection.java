/*
 * Holds the StrongService proxy handed over when PushLogic binds NotifyService; the getter returns
 * null until the connection callback has run.
 */
package com.brarotec.push;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * 通知连接
 */
public class PushConnection implements ServiceConnection {

	private StrongService mService;

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		mService = StrongService.Stub.asInterface(service);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}

	public StrongService getNotificationService() {
		return mService;
	}

}
