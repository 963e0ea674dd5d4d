/*
 * Stand-in for the geolocator library (com.clean.geolocator), which no registry here serves: checks
 * the location permission and follows the device's position through Android's LocationManager.
 */
package com.clean.geolocator;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;

import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;
import androidx.core.util.Consumer;

import com.clean.geolocator.errors.ErrorCodes;
import com.clean.geolocator.location.LocationUpdateListener;
import com.clean.geolocator.permission.LocationPermission;

public class Geolocator {
    private static final long DEFAULT_INTERVAL_MILLIS = 1000L;
    private LocationManager locationManager;
    private LocationListener positionListener;

    public LocationPermission checkPermission(Context context) {
        if (!granted(context, Manifest.permission.ACCESS_FINE_LOCATION)
                && !granted(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return LocationPermission.denied;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && !granted(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
            return LocationPermission.whileInUse;
        }
        return LocationPermission.always;
    }

    public boolean isLocationServiceEnabled(Context context) {
        return LocationManagerCompat.isLocationEnabled(manager(context));
    }

    /**
     * Reports each new position until stopPositionUpdates. Forcing the Android location manager
     * takes the GPS (else network) provider; otherwise the best enabled provider is used.
     * A null interval means one second.
     */
    @SuppressLint("MissingPermission")
    public void startPositionUpdates(Activity activity, boolean forceAndroidLocationManager, Long intervalMillis,
                                     Consumer<android.location.Location> onPosition, Consumer<ErrorCodes> onError) {
        if (checkPermission(activity) == LocationPermission.denied) {
            onError.accept(ErrorCodes.permissionDenied);
            return;
        }
        LocationManager manager = manager(activity);
        String provider = forceAndroidLocationManager
                ? (manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER
                : LocationManager.NETWORK_PROVIDER)
                : manager.getBestProvider(new Criteria(), true);
        if (provider == null || !manager.isProviderEnabled(provider)) {
            onError.accept(ErrorCodes.locationServicesDisabled);
            return;
        }
        stopPositionUpdates();
        positionListener = onPosition::accept;
        manager.requestLocationUpdates(provider, intervalMillis == null ? DEFAULT_INTERVAL_MILLIS : intervalMillis,
                0f, positionListener, Looper.getMainLooper());
    }

    public void stopPositionUpdates() {
        if (locationManager != null && positionListener != null) {
            locationManager.removeUpdates(positionListener);
        }
        positionListener = null;
    }

    /** Passes on every position that any enabled provider reports, while the permission lasts. */
    @SuppressLint("MissingPermission")
    public void addLocationListener(Context context, LocationUpdateListener listener) {
        if (checkPermission(context) == LocationPermission.denied) {
            return;
        }
        LocationManager manager = manager(context);
        for (String provider : manager.getProviders(true)) {
            manager.requestLocationUpdates(provider, DEFAULT_INTERVAL_MILLIS, 0f,
                    listener::onLocationUpdated, Looper.getMainLooper());
        }
    }

    private LocationManager manager(Context context) {
        if (locationManager == null) {
            locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        }
        return locationManager;
    }

    private static boolean granted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
