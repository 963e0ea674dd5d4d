/* Stand-in for the TopOn (AnyThink) SDK: no network is reached; ads are local placeholders (see com.standin.ads.PlaceholderAd). */
package com.anythink.core.api;

/** A placeholder is no bid: its eCPM is 0. */
public class ATAdInfo {
    public double getEcpm() {
        return 0;
    }
}
