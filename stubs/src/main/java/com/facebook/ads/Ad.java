/* Stand-in for the Meta Audience Network SDK: no network is reached; ads are local placeholders (see com.standin.ads.PlaceholderAd). */
package com.facebook.ads;

public interface Ad {
    String getPlacementId();

    void destroy();
}
