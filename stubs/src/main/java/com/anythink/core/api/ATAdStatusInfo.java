/* Stand-in for the TopOn (AnyThink) SDK: no network is reached; ads are local placeholders (see com.standin.ads.PlaceholderAd). */
package com.anythink.core.api;

public class ATAdStatusInfo {
    private final boolean ready;

    public ATAdStatusInfo(boolean ready) {
        this.ready = ready;
    }

    public boolean isReady() {
        return ready;
    }

    public ATAdInfo getATTopAdInfo() {
        return ready ? new ATAdInfo() : null;
    }
}
