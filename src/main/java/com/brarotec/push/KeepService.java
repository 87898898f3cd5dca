/*
 * Companion service that checks for the NotifyService process and starts that service when the
 * check returns false, both when created and on every memory-trim callback. Its binder is a
 * StrongService stub whose start and stop calls act on NotifyService, while NotifyService does the
 * same for this service, so each restarts the other. updateLogin does nothing here.
 */
package com.brarotec.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import org.brarotec.system.AndroidSystem;

public class KeepService extends Service {

	private final String ProcessName = "com.brarotec:NotifyService";
	
	@Override
	public void onTrimMemory(int level) {
		onKeepService();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		onKeepService();
	}

	private void onKeepService(){
		boolean isRun = AndroidSystem.getIntent().getCurProcessName(getApplication(),ProcessName);
		if(!isRun){
			try {
				mStrongService.startService();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
	    // START_STICKY asks the system to recreate the service after it is killed.
	    return START_STICKY;  
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		return (IBinder) mStrongService;
	}
	
	private StrongService mStrongService = new StrongService.Stub() {
		
		@Override
		public void updateLogin() throws RemoteException {
			
		}
		
		@Override
		public void stopService() throws RemoteException {
			Intent i = new Intent(KeepService.this.getBaseContext(), NotifyService.class);
			KeepService.this.getBaseContext().stopService(i);
		}
		
		@Override
		public void startService() throws RemoteException {
			Intent i = new Intent(KeepService.this.getBaseContext(), NotifyService.class);
			KeepService.this.getBaseContext().startService(i);
		}
	};
}
