/*
 * Wraps an SDK native ad. A plain or bid load creates a NativeAd, keeps it, and attaches a
 * NativeListener that passes load results and clicks to the base class. showAd hands the stored ad
 * to a new FacebookNativeRenderer, which fills the caller's NativeAdView. destroy releases the ad
 * and clears the reference.
 */
package com.jalvator.ads.adapter.facebook;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.core.SdkConfig;
import com.jalvator.ads.optActualAd.impl.BaseNativeAdapter;
import com.jalvator.ads.optActualAd.impl.NativeAdConfig;
import com.jalvator.ads.optActualAd.nativeadrender.NativeAdView;

import java.util.Map;

public class FacebookNative extends BaseNativeAdapter<NativeAd> {

    private NativeAd nativeAd;

    public FacebookNative(NativeAdConfig nativeAdConfig) {
        super(nativeAdConfig);
    }
    /**
     * Java runs field initializers before the constructor body, so tag is set before any load or
     * callback can use it, even though it sits below the constructor.
     */
    private final String tag = FacebookNative.class.getSimpleName();

    @Override
    public void destroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    @Override
    public void loadAd(String unitId, Map<String, Object> extra) {
        AdLog.d(tag, "load : " + unitId);
        Context context = SdkConfig.getInstance().getContext();
        NativeAd nativeAd = new NativeAd(context, unitId);
        this.nativeAd = nativeAd;
        NativeAdBase.NativeAdLoadConfigBuilder nativeLoadAdConfig = nativeAd.buildLoadAdConfig()
                .withAdListener(new NativeListener());
        nativeAd.loadAd(nativeLoadAdConfig.build());
    }

    @Override
    public void loadBidAd(String unitId, BidInfo bidInfo) {
        AdLog.d(tag + " loadWithBid : " + unitId + " | bidInfo.getBidid() :" + bidInfo.getBidId());
        Context context = SdkConfig.getInstance().getContext();
        NativeAd nativeAd = new NativeAd(context, unitId);
        this.nativeAd = nativeAd;
        NativeAdBase.NativeAdLoadConfigBuilder nativeLoadAdConfig = nativeAd.buildLoadAdConfig()
                .withBid(bidInfo.getBidId())
                .withAdListener(new NativeListener());
        nativeAd.loadAd(nativeLoadAdConfig.build());
    }

    @Override
    public boolean showAd(NativeAdView adView) {
        // The renderer builds its views from adView's context, so a view with no context is
        // refused before anything is reported.
        if (adView == null || adView.getContext() == null) {
            return false;
        }
        if (nativeAd != null) {
            FacebookNativeRenderer renderer = new FacebookNativeRenderer(nativeAd);
            // Shown and impression are reported before render runs. render fails only on a null
            // ad, which the check above rules out, so it returns true here.
            notifyAdShown();
            notifyAdImpression();
            return renderer.render(adView);
        }
        return false;
    }

    @Override
    public String getMediationAdapterClassName() {
        // Returns an empty string, where the other adapters in this package return null.
        return "";
    }

    private class NativeListener implements NativeAdListener {
        @Override
        public void onMediaDownloaded(Ad ad) {
            AdLog.i(tag, "onMediaDownloaded: ");
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // -1001 goes through unchanged, followed by the SDK error code and message.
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
            // Only logs; the impression was already reported from showAd.
            AdLog.i(tag, "onLoggingImpression: ");
        }
    }
}
