package com.norsavia.license;

import android.content.Context;

import com.norsavia.AppSettings;

/**
 * Licence steps of the SDK's start: schedules the periodic check and, when the product is set up
 * with an activation code and holds no valid licence, activates it in the background.
 */
public final class LicenseHelper {
    private static volatile SdkLicenseException lastActivationError;

    private LicenseHelper() {
    }

    public static void initialize(final Context context) {
        LicenseScheduler.schedule(context);
        String code = AppSettings.getInstance().getActivationCode();
        if (code.isEmpty() || LicenseChecker.isLicenseValid()) {
            return;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    LicenseManager.getInstance().activate(null);
                    lastActivationError = null;
                } catch (SdkLicenseException e) {
                    lastActivationError = e;
                }
            }
        }, "LicenseActivation");
        thread.start();
    }

    /** Why the last activation at start failed, or null. */
    public static SdkLicenseException getLastActivationError() {
        return lastActivationError;
    }
}
