/* Stand-in for the InMobi SDK: no network is reached; ads are local placeholders (see com.standin.ads.PlaceholderAd). */
package com.inmobi.sdk;

public interface SdkInitializationListener {
    /** error is null when the start succeeded. */
    void onInitializationComplete(Error error);
}
