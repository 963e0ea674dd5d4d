/* Stand-in for the Google Mobile Ads SDK (AdMob): no network is reached; ads are local placeholders (see com.standin.ads.PlaceholderAd). */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdImpression() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
