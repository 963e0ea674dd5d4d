package com.dorrarex.components.dualsim;

/**
 * The vendor telephony API that a lookup needs is absent or failed.
 */
public class SimApiNotFoundException extends Exception {
    public SimApiNotFoundException(String message) {
        super(message);
    }

    public SimApiNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }
}
