package com.norsavia.internal;

import android.content.pm.PackageInfo;

import com.dorrarex.components.utils.annotations.NotObfuscated;

/**
 * Google's app verification (SafetyNet) for an app. Play services can't be had here, so the
 * answer is always "not verified" (0).
 */
@NotObfuscated
public final class GoogleSafetyNetWrapper {
    private static final GoogleSafetyNetWrapper INSTANCE = new GoogleSafetyNetWrapper();

    private GoogleSafetyNetWrapper() {
    }

    public static GoogleSafetyNetWrapper getInstance() {
        return INSTANCE;
    }

    public int verifyApp(PackageInfo info) {
        return 0;
    }
}
