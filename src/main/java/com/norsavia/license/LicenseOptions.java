package com.norsavia.license;

/**
 * How the licence component is loaded: its scheme and check period.
 */
public final class LicenseOptions {
    public final LicensingScheme scheme;
    public final long checkPeriodMs;

    public LicenseOptions(LicensingScheme scheme, long checkPeriodMs) {
        this.scheme = scheme;
        this.checkPeriodMs = checkPeriodMs;
    }
}
