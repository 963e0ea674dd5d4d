/*
 * Wraps an SDK interstitial. loadAd or loadBidAd creates a new InterstitialAd, keeps it, and
 * attaches an InterstitialListener whose callbacks become the base class load, click, show,
 * impression and close notifications. showAd asks the SDK to display the stored ad. destroy
 * releases the ad and clears the reference, after which showAd returns false until another load.
 * Unlike the banner, shown and impression are reported from the SDK's displayed callback rather
 * than from showAd.
 */
package com.jalvator.ads.adapter.facebook;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.core.SdkConfig;
import com.jalvator.ads.optActualAd.impl.AdLoadListener;
import com.jalvator.ads.optActualAd.impl.InterstitialAdImpl;

import java.util.Map;

public class FacebookInterstitial extends InterstitialAdImpl<InterstitialAd> {

    /**
     * Current SDK ad; every load replaces it and destroy sets it to null.
     */
    private InterstitialAd interstitialAd;

    public FacebookInterstitial(AdLoadListener adLoadListener) {
        super(adLoadListener);
    }

    @Override
    public void loadAd(String unitId, Map<String, Object> extra) {
        AdLog.d("e" + " load : " + unitId);
        Context context = SdkConfig.getInstance().getContext();
        InterstitialAd interstitialAd = new InterstitialAd(context, unitId);
        this.interstitialAd = interstitialAd;

        InterstitialAd.InterstitialLoadAdConfig interstitialLoadAdConfig = interstitialAd.buildLoadAdConfig()
                .withAdListener(new InterstitialListener())
                .build();
        interstitialAd.loadAd(interstitialLoadAdConfig);
    }

    @Override
    public void destroy() {
        if (this.interstitialAd != null) {
            this.interstitialAd.destroy();
            this.interstitialAd = null;
        }
    }

    @Override
    public void loadBidAd(String unitId, BidInfo bidInfo) {
        // Differs from loadAd only in handing the bid id to the SDK through withBid.
        AdLog.d("e" + " loadWithBid : " + unitId + " | bidInfo.getBidid() :" + bidInfo.getBidId());
        Context context = SdkConfig.getInstance().getContext();

        InterstitialAd interstitialAd = new InterstitialAd(context, unitId);
        this.interstitialAd = interstitialAd;

        InterstitialAd.InterstitialLoadAdConfig interstitialLoadAdConfig = interstitialAd.buildLoadAdConfig()
                .withBid(bidInfo.getBidId())
                .withAdListener(new InterstitialListener())
                .build();
        interstitialAd.loadAd(interstitialLoadAdConfig);
    }

    @Override
    public boolean showAd(@Nullable Activity activity) {
        // Only checks that a load was started and not destroyed; whether the ad finished loading
        // is reported separately through notifyAdLoaded.
        if (this.interstitialAd == null) {
            return false;
        }
        this.interstitialAd.show();
        return true;
    }

    @Override
    public String getMediationAdapterClassName() {
        return null;
    }

    private class InterstitialListener implements InterstitialAdListener {

        @Override
        public void onError(Ad ad, AdError adError) {
            AdLog.d("e" + " onError : " + ad.getPlacementId() + " | adError code : " + adError.getErrorCode() + " | msg : " + adError.getErrorMessage());
            // -1001 is passed through unchanged, with the SDK error code and message after it.
            notifyAdLoadFailed(-1001, adError.getErrorCode(), adError.getErrorMessage());
        }

        @Override
        public void onAdLoaded(Ad ad) {
            notifyAdLoaded();
        }

        @Override
        public void onAdClicked(Ad ad) {
            notifyAdClicked();
        }

        @Override
        public void onLoggingImpression(Ad ad) {
        }

        /**
         * Display is the moment both shown and impression are counted; onLoggingImpression above
         * adds nothing.
         */
        @Override
        public void onInterstitialDisplayed(Ad ad) {
            notifyAdShown();
            notifyAdImpression();
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            // Closing is reported on dismissal, so the base class hears of it only after the user
            // leaves the ad.
            FacebookInterstitial.this.notifyAdClosed();
        }
    }
}
