/*
 * Raised by LicenseChecker for a missing provider or an invalid license, and the parent of the
 * client id expiry case.
 */
package com.norsavia.license;

import com.dorrarex.components.utils.annotations.PublicAPI;
import com.dorrarex.components.utils.annotations.WhoCallsPublicAPI;

@PublicAPI
@WhoCallsPublicAPI
public class SdkLicenseViolationException extends SdkLicenseException {
    private static final long serialVersionUID = 1;

    public SdkLicenseViolationException() {
        super("License violation");
    }

    public SdkLicenseViolationException(String message) {
        super(message);
    }

    /**
     * The only constructor here that forwards an error code; the other two leave it at 0.
     */
    public SdkLicenseViolationException(String message, int errorCode) {
        super(message, errorCode);
    }
}
