// Stand-in for the AMap location SDK (com.amap.api.location): reports one fix, in the city named by the system property app.location.city (default Shanghai).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {

	private static LocationManagerProxy sProxy;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, Runnable> mPending = new HashMap<AMapLocationListener, Runnable>();
	private boolean mGpsEnable;

	private LocationManagerProxy() {
	}

	public static synchronized LocationManagerProxy getInstance(Context context) {
		if (sProxy == null) {
			sProxy = new LocationManagerProxy();
		}
		return sProxy;
	}

	public void setGpsEnable(boolean enable) {
		mGpsEnable = enable;
	}

	/**
	 * Posts one fix to the main thread; minTime and minDistance would only pace later fixes.
	 */
	public void requestLocationUpdates(final String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		removeUpdates(listener);
		Runnable fix = new Runnable() {
			@Override
			public void run() {
				mPending.remove(listener);
				String city = System.getProperty("app.location.city", "Shanghai");
				AMapLocation location = new AMapLocation(provider, city);
				location.setTime(System.currentTimeMillis());
				// A fix that GPS may refine is taken as the closer one.
				location.setAccuracy(mGpsEnable ? 10f : 100f);
				listener.onLocationChanged(location);
			}
		};
		mPending.put(listener, fix);
		mHandler.post(fix);
	}

	public void removeUpdates(AMapLocationListener listener) {
		Runnable fix = mPending.remove(listener);
		if (fix != null) {
			mHandler.removeCallbacks(fix);
		}
	}

	/**
	 * The SDK's own spelling. Drops every pending fix and this instance.
	 */
	public void destory() {
		for (Runnable fix : mPending.values()) {
			mHandler.removeCallbacks(fix);
		}
		mPending.clear();
		synchronized (LocationManagerProxy.class) {
			if (sProxy == this) {
				sProxy = null;
			}
		}
	}
}
