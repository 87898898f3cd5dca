/*
 * Process-wide singleton through which app code reaches NotifyService. onBindService starts the
 * service when its process is not found, then binds it with the single PushConnection;
 * onUpdateLogin calls the bound service's updateLogin.
 */
package com.brarotec.push;

import android.content.Context;
import android.content.Intent;

import org.brarotec.system.AndroidSystem;

/**
 * 与通知有关的逻辑层
 */
public class PushLogic {

	private final String ProcessName = "com.brarotec:NotifyService";
	private PushConnection mConnection;
	private static volatile PushLogic mLogic;

	private PushLogic() {
		mConnection = new PushConnection();
	}

	public static synchronized PushLogic getInstance() {
		if (mLogic == null) {
			mLogic = new PushLogic();
		}
		return mLogic;
	}

	public void onBindService(Context mContext) {
		Intent intent = new Intent(mContext, NotifyService.class);
		boolean isRun = AndroidSystem.getIntent().getCurProcessName(mContext,ProcessName);
		if(!isRun){
			mContext.startService(intent);
		}
		mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	}

	public void onUpdateLogin() {
		try {
			// This works only after onBindService and the connection callback; before that the
			// proxy is null and the resulting exception is just printed.
			mConnection.getNotificationService().updateLogin();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
