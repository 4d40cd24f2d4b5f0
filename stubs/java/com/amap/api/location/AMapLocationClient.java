// Stand-in for AMap location (com.amap.api.location): no AMap service here. A fix comes only from the stand-in call
// AMapLocationClient.setTestLocation(lat, lng, address, city) (clearTestLocation() removes it); otherwise each
// request answers an AMapLocation with ERROR_CODE_FAILURE_LOCATION. Results arrive on the main looper, once or
// every interval until stopLocation.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private static volatile double[] testLatLng;
    private static volatile String testAddress = "";
    private static volatile String testCity = "";

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private AMapLocation last;
    private boolean started;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            last = locate();
            if (listener != null) {
                listener.onLocationChanged(last);
            }
            if (option.isOnceLocation()) {
                started = false;
            } else {
                main.postDelayed(this, option.getInterval());
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    /** Stand-in call: the device's position from now on. */
    public static void setTestLocation(double latitude, double longitude, String address, String city) {
        testAddress = address == null ? "" : address;
        testCity = city == null ? "" : city;
        testLatLng = new double[]{latitude, longitude};
    }

    /** Stand-in call: no position any more. */
    public static void clearTestLocation() {
        testLatLng = null;
    }

    private AMapLocation locate() {
        AMapLocation loc = new AMapLocation("lbs");
        double[] ll = testLatLng;
        if (ll == null) {
            loc.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
            loc.setErrorInfo("定位失败: no location source on this device");
        } else {
            loc.setLatitude(ll[0]);
            loc.setLongitude(ll[1]);
            loc.setTime(System.currentTimeMillis());
            if (option.isNeedAddress()) {
                loc.setAddress(testAddress);
                loc.setCity(testCity);
            }
        }
        return loc;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option == null ? new AMapLocationClientOption() : option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener l) {
        if (listener == l) {
            listener = null;
        }
    }

    public void startLocation() {
        main.removeCallbacks(tick);
        started = true;
        main.post(tick);
    }

    public void stopLocation() {
        started = false;
        main.removeCallbacks(tick);
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * This is only a result that this client produced since startLocation, so it is null before
     * the first tick; AMap's client can also hand back a fix cached from earlier positioning.
     */
    public AMapLocation getLastKnownLocation() {
        return last;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
