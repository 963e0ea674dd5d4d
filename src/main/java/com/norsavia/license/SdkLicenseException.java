/*
 * Root checked exception for licensing failures, carrying an integer error code beside the
 * message.
 */
package com.norsavia.license;

import com.dorrarex.components.utils.annotations.PublicAPI;
import com.dorrarex.components.utils.annotations.WhoCallsPublicAPI;

@PublicAPI
@WhoCallsPublicAPI
public class SdkLicenseException extends Exception {
    private static final long serialVersionUID = 1;
    /**
     * Set once in each constructor; the no-argument and message-only constructors store 0.
     */
    private final int mErrorCode;

    public SdkLicenseException() {
        super("License");
        this.mErrorCode = 0;
    }

    public SdkLicenseException(String message) {
        super(message);
        this.mErrorCode = 0;
    }

    public SdkLicenseException(String message, int errorCode) {
        super(message);
        this.mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return this.mErrorCode;
    }
}
