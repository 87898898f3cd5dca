/*
 * Keeps the login connection alive with a timer that first fires after 30 seconds and then every
 * 30 seconds, holding a partial wake lock while it runs. HeartbeatSize counts the beats sent since
 * the last received message, and AgreementPackage.switchJson resets it to zero. Each tick either
 * sends a heartbeat or, once the count exceeds 3, asks the login TCP manager to restart the
 * connection.
 */
package com.net.login;

import android.content.Context;
import android.os.PowerManager;

import com.brarotec.login.LoginPackage;

import java.util.Timer;
import java.util.TimerTask;

import org.brarotec.data.MyApplication;

public class Heartbeat
{

	private static Heartbeat mHeartbeat;

	private MyApplication mApp;
	private Timer mTimer;
	private TimerTask mTask;
	private PowerManager.WakeLock wakeLock;

	private int HeartbeatSize;

	private Heartbeat(Context mContext)
	{
		mApp = (MyApplication) mContext.getApplicationContext();
		mTimer = new Timer();
	}

	public static Heartbeat getIntent(Context mContext)
	{
		if (mHeartbeat == null)
		{
			mHeartbeat = new Heartbeat(mContext);
		}
		return mHeartbeat;
	}

	public void onStartHeartbeat()
	{
		// Stopping first keeps a repeated start from scheduling a second task or taking a second
		// wake lock.
		onStopHeartbeat();
		PowerManager mPowerManager = (PowerManager) mApp
				.getSystemService(Context.POWER_SERVICE);
		wakeLock = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
				getClass().getCanonicalName());
		wakeLock.acquire();
		mTask = new HeartbeatTask();
		mTimer.schedule(mTask, 30 * 1000, 30 * 1000);
	}

	class HeartbeatTask extends TimerTask
	{
		@Override
		public void run()
		{
			onTaskHeartbeat();
		}
	}

	public void onStopHeartbeat()
	{
		if (mTask != null)
		{
			mTask.cancel();
			mTask = null;
		}
		if (wakeLock != null)
		{
			if (wakeLock.isHeld())
			{
				wakeLock.release();
				wakeLock = null;
			}
		}
	}

	private void onTaskHeartbeat()
	{

		// With no reply the count reaches 4 after four beats, so the fifth tick, about 150 seconds
		// after start, restarts the connection instead of sending.
		if (HeartbeatSize > 3)
		{
			mApp.getLoginTcpManager().onStartRestart();
		}
		else
		{
			HeartbeatSize++;
			onSendHeartbeat();
		}
	}

	/**
	 * Queued with false, so a heartbeat that fails to send is not requeued after reconnecting.
	 */
	public void onSendHeartbeat()
	{
		byte[] data = LoginPackage.getIntent(mApp).onHeartBeat();
		mApp.getLoginTcpManager().addSendData(false, data);
	}

	public int getHeartbeatSize()
	{
		return HeartbeatSize;
	}

	public void setHeartbeatSize(int heartbeatSize)
	{
		HeartbeatSize = heartbeatSize;
	}

}
