/*
 * Load callback for one app-open request. On failure it reports code -1001 with AdMob's code and
 * message. On success it stores the ad in the adapter, attaches a revenue listener and an
 * AppOpenFullScreenCallback, logs the mediation adapter class, and then reports the load. Each
 * loadAd call creates its own instance carrying the ad id.
 */
package com.jalvator.ads.adapter.admob;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.jalvator.ads.mainthread.model.AdInfo;
import com.jalvator.ads.admanager.log.AdLog;

import org.jetbrains.annotations.NotNull;

class AppOpenLoadCallback extends AppOpenAd.AppOpenAdLoadCallback{
    /**
     * Shared with AppOpenFullScreenCallback through this reference, together with adId.
     */
    final AdMobAppOpen adapter;
    final String adId;

    AppOpenLoadCallback(AdMobAppOpen adapter, String adId) {
        this.adapter = adapter;
        this.adId = adId;
    }

    @Override
    public void onAdFailedToLoad(@NonNull @NotNull LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        AdLog.e(adapter.tag, "onAdFailedToLoad errorMsg = " + loadAdError.toString());
        String msg = "AdMob no msg, " + " onAdFailedToLoad errorMsg = " + loadAdError.toString();
        adapter.notifyAdLoadFailed(-1001, loadAdError.getCode(), msg);
    }

    @Override
    public void onAdLoaded(@NonNull AppOpenAd ad) {
        super.onAdLoaded(ad);
        // Must happen before notifyAdLoaded, because showAd needs this field to be non-null.
        adapter.appOpenAd = ad;
        // Reads the adapter's current appOpenAd when the event fires, not the ad passed into this
        // method. AdMobUtil receives format argument 5.
        adapter.appOpenAd.setOnPaidEventListener(adValue -> {
            AdLog.d(adapter.tag, "The ad was onPaidEvent.");
            final AdInfo adInfo = AdMobUtil.createAdInfo(5, adValue, adapter.appOpenAd.getResponseInfo());
            adapter.trackRevenue(adInfo);
            adapter.notifyAdRevenue(adInfo);
        });
        // Passes this callback so that the full-screen events can reach the adapter and the ad id.
        adapter.appOpenAd.setFullScreenContentCallback(new AppOpenFullScreenCallback(this));
        try {
            // Used only for logging. An exception here is logged and does not stop notifyAdLoaded.
            if (adapter.appOpenAd.getResponseInfo() == null) {
                AdLog.d(adapter.tag, "onAdLoaded success. Mediation:" + null);
            } else {
                AdLog.d(adapter.tag, "onAdLoaded success. Mediation:" + adapter.appOpenAd.getResponseInfo().getMediationAdapterClassName());
            }
        } catch (Exception e) {
            AdLog.d(adapter.tag, "onAdLoaded success Exception. " + e.getMessage());
            e.printStackTrace();
        }
        // Fires last, after the ad is stored and its listeners are attached.
        adapter.notifyAdLoaded();
    }
}
