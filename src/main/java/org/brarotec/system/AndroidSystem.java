package org.brarotec.system;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import java.util.List;

/**
 * Device and system information: app version, network, identifiers, running processes, and the
 * phone and message screens.
 */
public class AndroidSystem {

	private static final int NET_NONE = 0;
	private static final int NET_WIFI = 1;
	private static final int NET_MOBILE = 2;

	private static volatile AndroidSystem mSystem;

	private AndroidSystem() {
	}

	public static synchronized AndroidSystem getIntent() {
		if (mSystem == null) {
			mSystem = new AndroidSystem();
		}
		return mSystem;
	}

	private PackageInfo getPackageInfo(Context mContext) {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// The app's own package is always installed.
			throw new IllegalStateException(e);
		}
	}

	public String getVersionName(Context mContext) {
		return getPackageInfo(mContext).versionName;
	}

	public int getiVersionCode(Context mContext) {
		return getPackageInfo(mContext).versionCode;
	}

	/**
	 * NET_WIFI, NET_MOBILE for any other connected network, or NET_NONE.
	 */
	public int getNetType(Context mContext) {
		ConnectivityManager manager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NET_NONE;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NET_WIFI : NET_MOBILE;
	}

	/**
	 * The Wi-Fi MAC address, or "" when the system does not give it.
	 */
	public String getLocalMacAddress(Context mContext) {
		WifiManager manager = (WifiManager) mContext.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = manager == null ? null : manager.getConnectionInfo();
		String mac = info == null ? null : info.getMacAddress();
		return mac == null ? "" : mac;
	}

	/**
	 * The SIM's subscriber id, or "" without a SIM or when the system refuses it to the app.
	 */
	public String getimsi(Context mContext) {
		TelephonyManager manager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			String imsi = manager.getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (SecurityException e) {
			return "";
		}
	}

	/**
	 * Whether a process of this app with the given name (e.g. "com.brarotec:NotifyService") is
	 * running.
	 */
	public boolean getCurProcessName(Context mContext, String processName) {
		List<ActivityManager.RunningAppProcessInfo> list = getProcesses(mContext);
		if (list != null) {
			for (ActivityManager.RunningAppProcessInfo info : list) {
				if (processName.equals(info.processName)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Whether the app's main process is in the foreground (one of its screens is shown).
	 */
	public boolean isApplicationBrought(Context mContext) {
		List<ActivityManager.RunningAppProcessInfo> list = getProcesses(mContext);
		if (list != null) {
			for (ActivityManager.RunningAppProcessInfo info : list) {
				if (mContext.getPackageName().equals(info.processName)) {
					return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return false;
	}

	private List<ActivityManager.RunningAppProcessInfo> getProcesses(Context mContext) {
		ActivityManager manager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		return manager.getRunningAppProcesses();
	}

	/**
	 * Opens the dialer with the number filled in.
	 */
	public void onCallPhone(Activity mActivity, String phone) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		mActivity.startActivity(intent);
	}

	/**
	 * Opens a new text message to the number.
	 */
	public void onSendMsg(Activity mActivity, String phone) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
		mActivity.startActivity(intent);
	}

	/**
	 * Lets the window draw under a translucent status bar (Android 4.4 and later).
	 */
	public void setTranslucentStatus(Activity mActivity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}
}
