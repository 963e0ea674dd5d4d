/* Stand-in for the Meta Audience Network SDK: no network is reached; ads are local placeholders (see com.standin.ads.PlaceholderAd). */
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
