/*
 * Wraps one AMapLocationClient, which init must create before any getLocation call. Each
 * getLocation adds its listener to a shared waiting list and starts a fix. When the client reports
 * back, the whole list is taken and cleared, and on success every waiting listener gets the same
 * location, which is also kept in mLastLocation.
 */
package com.renrevo.haipa.utils;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 高德定位: one client for the whole app, one fix per getLocation call.
 */
public class GDLocationUtil {

    private static final String TAG = "GDLocationUtil";

    private static AMapLocationClient mLocationClient;
    private static AMapLocationClientOption mLocationOption;
    // Everyone who asked since the last fix; all of them get the next one.
    private static final List<MyLocationListener> mListeners = new ArrayList<>();
    private static AMapLocation mLastLocation;

    public interface MyLocationListener {
        void result(AMapLocation location);
    }

    private static final AMapLocationListener mAMapListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            List<MyLocationListener> waiting;
            synchronized (mListeners) {
                // The list is taken and cleared before the result is checked, so listeners are
                // dropped on a null or failed fix too and must ask again. Listeners added during
                // delivery wait for the next fix.
                waiting = new ArrayList<>(mListeners);
                mListeners.clear();
            }
            if (location == null) {
                LogUtil.e(TAG, "location null");
                return;
            }
            if (location.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
                // No fix: callers keep their empty coordinates.
                LogUtil.e(TAG, "location Error, ErrCode:" + location.getErrorCode()
                        + ", errInfo:" + location.getErrorInfo());
                return;
            }
            mLastLocation = location;
            // Called outside the lock, so a listener may call getLocation again without blocking.
            for (MyLocationListener listener : waiting) {
                listener.result(location);
            }
        }
    };

    /**
     * Creates the client once, with the application context so no activity is kept.
     */
    public static void init(Context context) {
        // Later calls keep the first client and its options.
        if (mLocationClient != null) {
            return;
        }
        mLocationClient = new AMapLocationClient(context.getApplicationContext());
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // With once-location the client stops after one result, so each startLocation yields one
        // callback.
        mLocationOption.setOnceLocation(true);
        mLocationOption.setNeedAddress(true);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.setLocationListener(mAMapListener);
    }

    /**
     * Asks for one fix; the listener is called on the main thread when it arrives, not on failure.
     */
    public static void getLocation(MyLocationListener listener) {
        if (mLocationClient == null) {
            throw new IllegalStateException("GDLocationUtil.init(Context) must be called first");
        }
        // A null listener still starts a fix; the result then only reaches other waiting listeners
        // and mLastLocation.
        if (listener != null) {
            synchronized (mListeners) {
                mListeners.add(listener);
            }
        }
        mLocationClient.startLocation();
    }
}
