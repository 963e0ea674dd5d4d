/*
 * License exception with a fixed default message or a caller's; neither constructor passes an
 * error code, so it always stays 0.
 */
package com.norsavia.license;

import com.dorrarex.components.utils.annotations.PublicAPI;
import com.dorrarex.components.utils.annotations.WhoCallsPublicAPI;

@PublicAPI
@WhoCallsPublicAPI
public class SdkLicenseDateTimeException extends SdkLicenseException {
    private static final long serialVersionUID = 1;

    public SdkLicenseDateTimeException() {
        super("License datetime");
    }

    public SdkLicenseDateTimeException(String message) {
        super(message);
    }
}
