/*
 * Full-screen callback for app-open ads. It forwards AdMob's dismiss, show-failure, shown and
 * click events to the AdMobAppOpen adapter reached through the load callback that created it.
 */
package com.jalvator.ads.adapter.admob;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.jalvator.ads.admanager.log.AdLog;

class AppOpenFullScreenCallback extends FullScreenContentCallback {
    /**
     * Gives access to the adapter, for notifications and the log tag, and to the ad id used in
     * failure messages.
     */
    final AppOpenLoadCallback loader;

    AppOpenFullScreenCallback(AppOpenLoadCallback loader) {
        this.loader = loader;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Called when fullscreen content is dismissed.
        AdLog.e(loader.adapter.tag, "The ad was dismissed.");
        loader.adapter.notifyAdClosed();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // Called when fullscreen content failed to show.
        AdLog.e(loader.adapter.tag, "The ad failed to show.");
        // -4001 is the show-failure code. The message has the form "tag | adId = id | error".
        loader.adapter.notifyAdShowFailed(-4001, adError.getCode(), loader.adapter.tag + " | adId = " + loader.adId + " | " + adError.toString());
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // Called when fullscreen content is shown.
        AdLog.d(loader.adapter.tag, "The ad was shown.");
        loader.adapter.notifyAdShown();
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        loader.adapter.notifyAdClicked();
    }
}
