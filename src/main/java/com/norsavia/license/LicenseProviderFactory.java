/*
 * Each call returns a new DefaultLicenseProvider, typed as the abstract LicenseProvider.
 */
package com.norsavia.license;

import norsavia.core.DefaultLicenseProvider;

final class LicenseProviderFactory {
    private LicenseProviderFactory() {
    }

    static LicenseProvider create() {
        LicenseProvider manager = new DefaultLicenseProvider();
        return manager;
    }
}
