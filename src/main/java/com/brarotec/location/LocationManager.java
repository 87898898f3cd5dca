/*
 * Starts a one-shot AMap location request and, when a city is found, sends a packet built from
 * that city over the login TCP connection. onStartLocation creates the proxy and posts the
 * listener as a 30-second timeout on the application's handler. Whichever comes first, a non-null
 * fix or the timeout, calls stopLocation. stopLocation releases the proxy and clears the field, so
 * a later start begins again.
 */
package com.brarotec.location;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.brarotec.user.UserInfoPackage;

import org.brarotec.data.MyApplication;

/**
 * <p>
 * Title: LocationManager
 * </p>
 * <p>
 * Description: 定位管理类
 * </p>
 * <p/>
 */

public class LocationManager {
    private MyApplication mApp;
    private LocationManagerProxy mAMapLocManager;
    // 定位监听函数
    private LocationListener listener;
    private static volatile LocationManager manager = null;

    private LocationManager(Context mContext) {
        // Only the application context is kept, so an Activity passed in is not held.
        this.mApp = (MyApplication) mContext.getApplicationContext();
        this.listener = new LocationListener();
    }

    /**
     * 获取定位管理的实例
     *
     * @param mContext
     * @return
     */
    public static LocationManager getInstance(Context mContext) {
        if (manager == null) {
            manager = new LocationManager(mContext);
        }
        return manager;
    }

    /**
     * 开始定位
     */
    public void onStartLocation() {
        // A non-null proxy means a request is already running, so repeated calls do nothing until
        // stopLocation runs.
        if (mAMapLocManager == null) {
            mAMapLocManager = LocationManagerProxy.getInstance(mApp);
            mAMapLocManager.setGpsEnable(true);
            // Updates are requested from the "lbs" provider at most every 60 000 ms and 10 m
            // apart, with this listener as callback.
            mAMapLocManager.requestLocationUpdates(
                    "lbs", 60 * 1000, 10, listener);
            // 设置定位的超时时间
            mApp.getHandler().postDelayed(listener, 30000);
        }
    }

    /**
     * 结束定位
     */
    private void stopLocation() {
        if (mAMapLocManager != null) {
            mAMapLocManager.removeUpdates(listener);
            mAMapLocManager.destory();
        }
        // The field is set to null even when already null, so onStartLocation can create a fresh
        // proxy.
        mAMapLocManager = null;
    }

    /**
     * 内部类，实现定位后的回调接口
     *
     */
    class LocationListener implements AMapLocationListener, Runnable {

        /**
         * The plain Location callbacks are left empty; only the AMapLocation variant below acts on
         * a fix.
         */
        @Override
        public void onLocationChanged(Location location) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void run() {
            // Runs when the 30-second timeout fires before any non-null fix.
            stopLocation();
        }

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                // Cancels the pending timeout so it cannot stop a later request.
                mApp.getHandler().removeCallbacks(this);
                // With an empty city nothing is sent, but location updates still stop.
                if (!TextUtils.isEmpty(aMapLocation.getCity())) {
                    byte[] data = UserInfoPackage.getIntent(mApp)
                            .onBuyConsultantPrivilege(aMapLocation.getCity());
                    mApp.getLoginTcpManager().addSendData(false, data);
                }
                stopLocation();
            }
        }
    }

}
