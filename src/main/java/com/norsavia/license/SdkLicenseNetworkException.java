/*
 * License exception for network failures; both constructors leave the error code at 0, and the
 * no-argument one uses a fixed message.
 */
package com.norsavia.license;

import com.dorrarex.components.utils.annotations.PublicAPI;
import com.dorrarex.components.utils.annotations.WhoCallsPublicAPI;

@PublicAPI
@WhoCallsPublicAPI
public class SdkLicenseNetworkException extends SdkLicenseException {
    private static final long serialVersionUID = 1;

    public SdkLicenseNetworkException() {
        super("License network");
    }

    public SdkLicenseNetworkException(String message) {
        super(message);
    }
}
