/*
 * Abstract license state source whose subclasses answer key, expiry and validity queries; clear
 * and both initialize overloads default to no-ops.
 */
package com.norsavia.license;

import android.content.Context;

public abstract class LicenseProvider {
    public abstract String getLicenseKey();

    public abstract long getLicenseKeyExpireDate();

    public abstract boolean isActivated();

    public abstract boolean isClientIdExpired();

    public abstract boolean isValid();

    public abstract void refreshLicense();

    public abstract void resetState();

    public boolean isExpired() {
        // Compares now in whole seconds with the expiry, so the expiry is read as epoch seconds;
        // equal values count as not expired.
        long currentDate = System.currentTimeMillis() / 1000;
        long expireDate = getLicenseKeyExpireDate();
        return currentDate > expireDate;
    }

    public void clear() {
    }

    public void initialize(Context context) {
    }

    public void initialize(LicenseSettings settings, LicenseConfig config) {
    }
}
