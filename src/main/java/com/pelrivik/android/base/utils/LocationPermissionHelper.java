package com.pelrivik.android.base.utils;

import android.Manifest;
import android.app.Activity;

import androidx.core.app.ActivityCompat;

import com.pelrivik.android.base.AppContext;

/** Asks for the location permission (needed to read Wi-Fi names) on the screen in front. */
public final class LocationPermissionHelper {
    private static final LocationPermissionHelper INSTANCE = new LocationPermissionHelper();
    public static final int REQUEST_CODE = 1001;

    private LocationPermissionHelper() {
    }

    public static LocationPermissionHelper getInstance() {
        return INSTANCE;
    }

    public void request() {
        Activity activity = AppContext.getInstance().getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ActivityCompat.requestPermissions(activity, new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE);
    }
}
