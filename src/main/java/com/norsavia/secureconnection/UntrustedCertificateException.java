package com.norsavia.secureconnection;

import java.io.IOException;

/**
 * A secure connection was refused by its check.
 */
public class UntrustedCertificateException extends IOException {
    public UntrustedCertificateException(String message) {
        super(message);
    }

    public UntrustedCertificateException(Throwable cause) {
        super(cause);
    }
}
