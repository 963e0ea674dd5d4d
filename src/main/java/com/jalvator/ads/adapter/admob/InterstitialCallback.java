/*
 * Full-screen callback for interstitial ads. It forwards dismiss, show-failure, shown and click
 * events to the adapter, and reaches the adapter, its log tag and the ad id through the wrapped
 * load callback's loader.
 */
package com.jalvator.ads.adapter.admob;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.jalvator.ads.admanager.log.AdLog;

class InterstitialCallback extends FullScreenContentCallback {
    final AdMobInterstitial.Loader.LoadCallback wrapper;

    InterstitialCallback(AdMobInterstitial.Loader.LoadCallback wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Called when fullscreen content is dismissed.
        AdLog.e(wrapper.loader.adapter.tag, "The ad was dismissed.");
        wrapper.loader.adapter.notifyAdClosed();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // Called when fullscreen content failed to show.
        AdLog.e(wrapper.loader.adapter.tag, "The ad failed to show.");
        // Uses the show-failure code -4001 and the message form "tag | adId = id | error", the
        // same as app-open ads.
        wrapper.loader.adapter.notifyAdShowFailed(-4001, adError.getCode(), wrapper.loader.adapter.tag + " | adId = " + wrapper.loader.adId + " | " + adError.toString());
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // Called when fullscreen content is shown.
        AdLog.d(wrapper.loader.adapter.tag, "The ad was shown.");
        wrapper.loader.adapter.notifyAdShown();
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        wrapper.loader.adapter.notifyAdClicked();
    }
}
