/*
 * Runs the push receiver: on creation it checks that KeepService's process is running, then starts
 * a worker thread that logs into the push library with the last saved login and polls it for
 * messages. Each message plays the tip sound and is posted as a notification, and an empty poll
 * waits ten seconds. The volatile isStop flag, shared by the service and the worker, ends the
 * loop, and updateLogin over the binder restarts the worker so it reads the saved login again.
 */
package com.brarotec.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.welsalor.aiojni.AIOClientAPI;
import com.brarotec.login.LoginItem;

import org.brarotec.data.Network;
import org.brarotec.data.V_C_Client;
import org.brarotec.log.LcptLog;
import org.brarotec.sql.SQLiteHelper;
import org.brarotec.system.AndroidSystem;
import org.brarotec.system.UserConfig;

/**
 * 公有通知
 */
public class NotifyService extends Service {

	private final String ProcessName = "com.brarotec:KeepService";

	private AIOClientAPI mApi;
	private volatile boolean isStop;
	private PushNotification mPushNotification;
	private NotifyThread mNotifyThread;

	@Override
	public void onTrimMemory(int level) {
		onKeepService();
	}

	private void onKeepService() {
		boolean isRun = AndroidSystem.getIntent().getCurProcessName(getApplication(), ProcessName);
		if (!isRun) {
			try {
				mStrongService.startService();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		onKeepService();
		mApi = AIOClientAPI.getInstance();
		mPushNotification = new PushNotification(getApplicationContext());
		onUpdateNotify();
	}

	@Override
	public void onDestroy() {
		// Raising isStop lets the worker leave its loop after the current wait and deinit the
		// library; the service does not wait for it.
		isStop = true;
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return (IBinder) mStrongService;
	}

	private void onUpdateNotify() {
		// The restart runs on its own thread because join blocks until the old worker leaves its
		// loop, which can take up to one ten-second sleep. The lock stops two restarts from
		// creating two workers; isStop is raised before the join and cleared just before the new
		// worker starts.
		new Thread() {
			public void run() {
				synchronized (NotifyService.this) {
					isStop = true;
					if (mNotifyThread != null) {
						try {
							mNotifyThread.join();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						mNotifyThread = null;
					}
					mNotifyThread = new NotifyThread();
					isStop = false;
					mNotifyThread.start();
				}
			}
		}.start();
	}

	/**
	 * 更新登陆信息对应的线程
	 */
	class NotifyThread extends Thread {

		@Override
		public void run() {
			super.run();
			LoginItem item = SQLiteHelper.getInstance().queryLastLoginItem(getApplicationContext());
			// With no saved login the worker ends at once, and the library is neither initialised
			// nor deinitialised.
			if (item == null)
				return;

			String addr = Network.performNSLookup(V_C_Client.PushAddress);
			LcptLog.showErrorLog("push", "addr:" + addr);
			// Initialises the push library with the saved user id and password, the login time
			// cast to int, the DNS-resolved push address and the push port.
			mApi.onAndroidPushInitLib(item.getUser_id(), item.getPassword(), 0.0, 0.0, 1000, 0, (int) item.getTime(), addr, V_C_Client.PushPort);
			while (isStop == false) {

				String pushMsg = mApi.onGetAndroidPushMsg();
				if (!TextUtils.isEmpty(pushMsg)) {
					LcptLog.showErrorLog("NotifyThread", "pushMsg:" + pushMsg);
					// 播放指令声音
					UserConfig.getInstance(NotifyService.this).msgTipsSound();
					// 进行通知
					mPushNotification.onPushNotify(pushMsg);
				} else {
					try {
						sleep(10 * 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			// Runs only after the loop ends, that is once isStop has been set.
			mApi.onAndroidPushDeinitLib();
		}
	}

	private StrongService mStrongService = new StrongService.Stub() {

		@Override
		public void updateLogin() throws RemoteException {
			onUpdateNotify();
		}

		@Override
		public void stopService() throws RemoteException {
			Intent i = new Intent(NotifyService.this.getBaseContext(), KeepService.class);
			NotifyService.this.getBaseContext().stopService(i);
		}

		@Override
		public void startService() throws RemoteException {
			Intent i = new Intent(NotifyService.this.getBaseContext(), KeepService.class);
			NotifyService.this.getBaseContext().startService(i);
		}
	};
}
