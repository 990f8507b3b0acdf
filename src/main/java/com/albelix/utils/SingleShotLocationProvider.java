/*
 * A singleton without state, whose two entry points share hasPermission, which accepts either fine
 * or coarse access. requestSingleUpdate asks for no new fix: it compares the cached fixes of the
 * providers and posts the result to the main looper. The callback therefore runs after the call
 * returns, even when called on the main thread. requestLocation only opens the system dialog, with
 * request code 0, so the answer reaches the activity's permission result handler.
 */
package com.albelix.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Device stand-in for a one-shot position fix: hands the last position the device's
 * LocationManager knows (any provider), or 0,0 when it knows none or the permission is missing.
 * requestLocation asks for the permission so that a later request can be answered.
 */
public class SingleShotLocationProvider {

    public interface GeoLocationCallback {
        void onNewLocationAvailable(GPSCoordinates location);
    }

    public static class GPSCoordinates {
        public float longitude;
        public float latitude;

        public GPSCoordinates(double theLatitude, double theLongitude) {
            longitude = (float) theLongitude;
            latitude = (float) theLatitude;
        }

        @Override
        public String toString() {
            return latitude + "," + longitude;
        }
    }

    private static SingleShotLocationProvider instance;

    public static synchronized SingleShotLocationProvider getInstance() {
        if (instance == null) {
            instance = new SingleShotLocationProvider();
        }
        return instance;
    }

    private static boolean hasPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestLocation(Activity activity) {
        if (!hasPermission(activity)) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
        }
    }

    /**
     * Answers on the main thread.
     */
    public void requestSingleUpdate(Context context, final GeoLocationCallback callback) {
        Location last = null;
        if (hasPermission(context)) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (manager != null) {
                // If permission is revoked after hasPermission, the SecurityException is swallowed
                // and the fix found so far, or 0,0, is answered.
                try {
                    // getProviders(false) includes disabled providers, whose cached fix can still
                    // be the newest. The loop keeps the fix with the largest getTime, e.g. gps at
                    // time 1000 loses to network at 2000.
                    for (String provider : manager.getProviders(false)) {
                        Location location = manager.getLastKnownLocation(provider);
                        if (location != null && (last == null || location.getTime() > last.getTime())) {
                            last = location;
                        }
                    }
                } catch (SecurityException ignored) {
                }
            }
        }
        final GPSCoordinates coordinates = last != null
                ? new GPSCoordinates(last.getLatitude(), last.getLongitude())
                : new GPSCoordinates(0, 0);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onNewLocationAvailable(coordinates);
            }
        });
    }
}
