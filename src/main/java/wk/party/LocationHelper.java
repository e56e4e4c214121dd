/*
 * Tracks device location through the platform LocationManager and turns each fix into a
 * reverse-geocoded address for one listener. start registers one shared system listener with every
 * enabled provider and reports the freshest last-known fix at once; stop unregisters it. Every
 * fix, last-known or live, goes through report. report geocodes on the calling thread and falls
 * back to empty address strings when no address is found.
 */
package wk.party;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import wk.frame.util.LogUtils;

/**
 * 定位：start 后每得到一次位置就连同地址（省、市、区、街道、描述）交给 OnLocationListener，直到 stop
 */
public class LocationHelper {
    private static final String TAG = "LocationHelper";
    /**
     * Minimum interval in milliseconds between updates; the minimum distance is 0, so movement
     * does not limit updates.
     */
    private static final long MIN_TIME = 5000L;
    private static LocationHelper instance;

    private final Context context;
    private final LocationManager locationManager;
    private OnLocationListener listener;
    /**
     * Set once at least one provider has been registered; stop clears it.
     */
    private boolean started;

    private final LocationListener systemListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            report(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * 位置回调，经纬度为度数
     */
    public interface OnLocationListener {
        void onReceiveLocation(String province, String city, String district, String street,
                String locationDescribe, double lon, double lat);
    }

    private LocationHelper(Context context) {
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * 应用启动时以 Application 创建
     */
    public static synchronized LocationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LocationHelper(context);
        }
        return instance;
    }

    /**
     * 取已创建的实例（由 WkApplication.initModules 创建）
     */
    public static LocationHelper getInstance() {
        if (instance == null) {
            throw new IllegalStateException("LocationHelper.getInstance(Context) was not called");
        }
        return instance;
    }

    public void setListener(OnLocationListener listener) {
        this.listener = listener;
    }

    /**
     * 先报告最近一次已知位置，再请求更新；没有定位权限或定位服务时只记日志
     */
    @SuppressLint("MissingPermission")
    public void start() {
        // Does nothing when the location service is missing or updates are already running.
        if (locationManager == null || started) {
            return;
        }
        try {
            Location last = null;
            // getProviders(true) lists only enabled providers. When none is enabled the loop never
            // runs and started stays false, so a later start can try again.
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                // Keeps the newest fix by timestamp; for example, a fix taken 10 s ago replaces
                // one taken 5 min ago, whichever provider gave it.
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
                // Updates are delivered on the main looper, so report and the listener run on the
                // UI thread.
                locationManager.requestLocationUpdates(provider, MIN_TIME, 0, systemListener, Looper.getMainLooper());
                started = true;
            }
            if (last != null) {
                report(last);
            }
        } catch (SecurityException e) {
            LogUtils.logError(TAG, "no location permission");
        }
    }

    public void stop() {
        if (locationManager != null && started) {
            locationManager.removeUpdates(systemListener);
        }
        // Cleared even when nothing was registered, so the next start begins again.
        started = false;
    }

    private void report(Location location) {
        // Without a listener every fix is dropped, including the last-known one reported by start.
        if (listener == null) {
            return;
        }
        String province = "", city = "", district = "", street = "", describe = "";
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                province = nonNull(address.getAdminArea());
                city = nonNull(address.getLocality());
                district = nonNull(address.getSubLocality());
                street = nonNull(address.getThoroughfare());
                describe = nonNull(address.getFeatureName());
            }
        } catch (IOException | IllegalArgumentException e) {
            LogUtils.logError(TAG, "geocoder: " + e.getMessage());
        }
        // Longitude is passed before latitude, matching the interface's parameter order.
        listener.onReceiveLocation(province, city, district, street, describe, location.getLongitude(),
                location.getLatitude());
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
