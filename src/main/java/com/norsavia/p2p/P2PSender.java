package com.norsavia.p2p;

/**
 * Sends the peer statistics the native side gathered, when a connection is there. The KSN cloud
 * can't be reached here (see ServiceLocator.isKsnAllowed), so nothing is pending to send.
 */
public final class P2PSender {
    private volatile int pending;

    public int getPending() {
        return pending;
    }

    /** Sends what is pending; true when nothing is left. */
    public boolean send() {
        pending = 0;
        return true;
    }
}
