/*
 * Supplies the licensing code with its directories, key and product strings and settings, plus
 * load, reset and activation hooks.
 */
package com.norsavia.license;

import android.content.Context;

import java.io.File;

public interface LicenseConfig {
    File getDataDir();

    File getLicenseDir();

    String getLicenseKey();

    String getProductId();

    String getProductVersion();

    LicenseProperties getSettings();

    LicenseStateListener load(Context context, LicenseOptions licenseOptions);

    void reset();

    /** Told when a new key was activated. */
    void onLicenseActivated();
}
