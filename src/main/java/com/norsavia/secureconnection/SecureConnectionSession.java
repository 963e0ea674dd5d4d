package com.norsavia.secureconnection;

/**
 * The host a secure connection was checked for.
 */
public final class SecureConnectionSession {
    public final String host;

    public SecureConnectionSession(String host) {
        this.host = host;
    }
}
