/*
 * Runs one license check in two forms: checkLicense throws on failure, and isLicenseValid returns
 * false. Both test, in this order, for a missing provider, then an expired client id, then
 * provider validity, so isValid is never asked of a null provider.
 */
package com.norsavia.license;

public final class LicenseChecker {
    private LicenseChecker() {
    }

    public static void checkLicense() throws SdkLicenseViolationException {
        LicenseProvider manager = LicenseManager.getProvider();
        if (manager == null) {
            throw new SdkLicenseViolationException();
        }
        if (manager.isClientIdExpired()) {
            throw new SdkLicenseClientIdException();
        }
        if (!manager.isValid()) {
            throw new SdkLicenseViolationException();
        }
    }

    public static boolean isLicenseValid() {
        LicenseProvider manager = LicenseManager.getProvider();
        if (manager == null) {
            return false;
        }
        if (manager.isClientIdExpired()) {
            return false;
        }
        return manager.isValid();
    }
}
