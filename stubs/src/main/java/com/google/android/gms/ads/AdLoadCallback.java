/* Stand-in for the Google Mobile Ads SDK (AdMob): no network is reached; ads are local placeholders (see com.standin.ads.PlaceholderAd). */
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
