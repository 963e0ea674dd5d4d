package com.norsavia.license;

public interface LicenseStateListener {
    void onLicenseError();

    boolean onLicenseChecked();

    void onLicenseUpdated();
}
