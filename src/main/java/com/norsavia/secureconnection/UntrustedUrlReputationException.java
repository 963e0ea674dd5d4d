package com.norsavia.secureconnection;

import java.io.IOException;

/**
 * A secure connection was refused by its check.
 */
public class UntrustedUrlReputationException extends IOException {
    public UntrustedUrlReputationException(String message) {
        super(message);
    }

    public UntrustedUrlReputationException(Throwable cause) {
        super(cause);
    }
}
