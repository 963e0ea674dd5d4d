/* Stand-in for the InMobi SDK: no network is reached; ads are local placeholders (see com.standin.ads.PlaceholderAd). */
package com.inmobi.ads;

/** Two-step load of a bid: preload fetches the bid (onAdFetchSuccessful), load then fills the ad. */
public interface PreloadManager {
    void preload();

    void load();
}
