/*
 * Raised by LicenseChecker for an expired client id; handlers for SdkLicenseViolationException
 * also catch it, and its error code stays 0.
 */
package com.norsavia.license;

import com.dorrarex.components.utils.annotations.PublicAPI;
import com.dorrarex.components.utils.annotations.WhoCallsPublicAPI;

@PublicAPI
@WhoCallsPublicAPI
public class SdkLicenseClientIdException extends SdkLicenseViolationException {
    private static final long serialVersionUID = 1;

    public SdkLicenseClientIdException() {
        super("License client ID expired");
    }
}
