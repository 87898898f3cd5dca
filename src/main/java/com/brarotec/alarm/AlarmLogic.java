/*
 * Singleton that handles reservation reminders and network-change reconnects. A minute-tick
 * receiver it registers calls onShowTime. That method scans the ReserveData supplied through
 * onSetReserveData, and for each accepted reservation starting in about five minutes it either
 * opens AlarmActivity or plays a sound and posts a notification. onNetworkInfoState restarts the
 * login connection and refreshes the push login when Wi-Fi or mobile data is up.
 */
package com.brarotec.alarm;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brarotec.push.PushLogic;
import com.brarotec.reserve.ReserveData;
import com.brarotec.reserve.ReserveItem;

import org.brarotec.data.MyApplication;
import org.brarotec.system.AndroidSystem;
import org.brarotec.system.UserConfig;

/**
 * 警报服务
 * */
public class AlarmLogic {
	private static volatile AlarmLogic mLogic;
	private AlarmReceiver mReceiver;

	private ReserveData mReserveData;

	private AlarmLogic() {
		
	}
	
	public static synchronized AlarmLogic getInstance() {
		if (mLogic == null) {
			mLogic = new AlarmLogic();
		}
		return mLogic;
	}

	public void onSetReserveData(ReserveData mReserveData) {
		this.mReserveData = mReserveData;
	}
	
	
	/** 注册警报服务 */
	public void onRegisterReceiver(Context mContext) {
		// Unregistering first means repeated calls leave just one receiver registered with the
		// context.
		onUnregisterReceiver(mContext);
		IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
		mReceiver = new AlarmReceiver();
		mContext.registerReceiver(mReceiver, filter);
	}

	public synchronized void onUnregisterReceiver(Context mContext) {
		if (mReceiver != null) {
			mContext.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}



	/** 系统每一分钟运行一次，如果有符合提醒的预约则显示警报 */
	protected void onShowTime(MyApplication mApp, long sys_time) {
		if (mReserveData != null) {
			for (int i = 0; i < mReserveData.getLogListSize(); i++) {
				int logid = mReserveData.getLogListItem(i);
				ReserveItem item = mReserveData.getLogMap(logid);
				if (item.getIsaccept() == 1) {
					// Times are in seconds. Ticks come once a minute, so the 60-second window
					// (240, 300] normally matches each accepted reservation on one tick: a start
					// 270 s away alerts, and on the next tick it is 210 s away and is skipped.
					long time = item.getStime() - sys_time;
					if (time > 240 && time <= 300) {
						String msg = "你和" + item.getTname() + "的约见将在5分钟后开始，可提前开始约见";
						if(AndroidSystem.getIntent().isApplicationBrought(mApp)) {
							Intent intent = new Intent(mApp, AlarmActivity.class);
							// NEW_TASK is needed to start an activity from the application
							// context.
							intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("Alarm", msg);
							mApp.startActivity(intent);
						} else {
							UserConfig.getInstance(mApp).msgTipsSound();
							new AlarmNotification(mApp).infoNotify(sys_time, msg);
						}
					}
				}
			}
		}
	}

	/***
	 * 网络状态改变，重新连接聊天服务器或者链接服务器
	 *
	 * @param mApp
	 */
	protected void onNetworkInfoState(MyApplication mApp) {
		ConnectivityManager cm = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
		// get Internet state
		NetworkInfo.State mWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		NetworkInfo.State mGprs = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();

		// The first branch covers Wi-Fi connected, or mobile connected while Wi-Fi is not; it runs
		// both the login restart and the push re-login. When neither is connected, only the login
		// restart runs.
		if (((mWifi != null && mGprs != null) && (NetworkInfo.State.CONNECTED != mWifi && NetworkInfo.State.CONNECTED == mGprs))
				|| (mWifi != null && (NetworkInfo.State.CONNECTED == mWifi))) {
			// 如果登录服务器失败，重新启动服务进行连接
			mApp.getLoginTcpManager().onStartRestart();
			// 如果状态发生改变重新连接推送服务器
			PushLogic.getInstance().onUpdateLogin();
		} else if (mWifi != null && mGprs != null && (NetworkInfo.State.CONNECTED != mWifi && NetworkInfo.State.CONNECTED != mGprs)) {
			// 如果登录服务器失败，重新启动服务进行连接
			mApp.getLoginTcpManager().onStartRestart();
		}
	}
}
