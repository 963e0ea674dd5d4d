package com.dorrarex.components.statistics.popularity;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.kms.ksn.locator.ServiceLocator;

/**
 * Records an installed app for the popularity statistics of the cloud, which can't be reached
 * here (ServiceLocator.isKsnAllowed), so nothing is recorded.
 */
public final class Wlip {
    private final long handle;

    public Wlip(long handle) {
        this.handle = handle;
    }

    public boolean record(Context context, PackageInfo info, byte[] md5, byte[] sha1, WlipVerdict verdict,
                          WlipTrustScenario scenario, int safetyNet) {
        return ServiceLocator.isKsnAllowed(null) && info != null;
    }
}
