package com.norsavia.secureconnection;

import java.io.IOException;

/**
 * A secure connection was refused by its check.
 */
public class UntrustedDnsException extends IOException {
    public UntrustedDnsException(String message) {
        super(message);
    }

    public UntrustedDnsException(Throwable cause) {
        super(cause);
    }
}
