// Stand-in for the AMap location SDK's LocationManagerProxy (com.amap.api.location): the phone's position comes from a setting.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The position is System properties location.lat / location.lng (default: People's Square, Shanghai).
 * Each request delivers that fix once, on the main thread, unless the listener was removed first.
 */
public class LocationManagerProxy {

    public static final String DEFAULT_LAT = "31.2304";
    public static final String DEFAULT_LNG = "121.4737";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<AMapLocationListener> listeners = new ArrayList<AMapLocationListener>();

    private LocationManagerProxy() {
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy();
    }

    public void requestLocationUpdates(String provider, long minTime, float minDistance,
            final AMapLocationListener listener) {
        listeners.add(listener);
        final AMapLocation location = new AMapLocation(provider);
        location.setLatitude(Double.parseDouble(System.getProperty("location.lat", DEFAULT_LAT)));
        location.setLongitude(Double.parseDouble(System.getProperty("location.lng", DEFAULT_LNG)));
        location.setTime(System.currentTimeMillis());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listeners.contains(listener)) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }

    public void removeUpdates(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    public void destroy() {
        listeners.clear();
    }
}
