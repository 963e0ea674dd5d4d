/*
 * Wraps an SDK banner view. A plain or bid load builds a new AdView in the SDK context, stores it,
 * and attaches a BannerListener that turns SDK load, error and click events into base class
 * notifications. showAd then moves that stored view into the caller's container, and destroy
 * releases it. Size type 1002 selects the 250-high rectangle; every other value gets the 50-high
 * banner.
 */
package com.jalvator.ads.adapter.facebook;

import android.content.Context;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.core.SdkConfig;
import com.jalvator.ads.optActualAd.impl.AdLoadListener;
import com.jalvator.ads.optActualAd.impl.AdsBanner;

import java.util.Map;

public class FacebookBanner extends AdsBanner<AdView> {

    /**
     * The most recently created view; each load replaces it, and showAd and destroy act on
     * whichever view is current.
     */
    private AdView adView;

    public FacebookBanner(AdLoadListener adLoadListener) {
        super(adLoadListener);
    }

    @Override
    public void loadAd(String unitId, int adSizeType, Map<String, Object> extra) {
        AdLog.d("c" + " load : " + unitId);
        AdSize adSize = AdSize.BANNER_HEIGHT_50;

        // 1002: medium rectangle size type
        if(adSizeType == 1002) {
            adSize = AdSize.RECTANGLE_HEIGHT_250;
        }
        Context context = SdkConfig.getInstance().getContext();
        AdView adView = new AdView(context, unitId, adSize);
        this.adView = adView;

        AdView.AdViewLoadConfig adViewLoadConfig = adView.buildLoadAdConfig()
                .withAdListener(new BannerListener())
                .build();
        adView.loadAd(adViewLoadConfig);
    }

    @Override
    public void destroy() {
        AdView adView = this.adView;
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public void loadBidAd(String unitId, int adSizeType, BidInfo bidInfo) {
        // Same flow as loadAd, except the bid id from bidInfo is passed to the SDK so it serves
        // the won bid.
        AdLog.d("c" + " loadWithBid : " + unitId + " | bidInfo.getBidid() :" + bidInfo.getBidId());
        AdSize adSize = AdSize.BANNER_HEIGHT_50;
        if(adSizeType == 1002) {
            adSize = AdSize.RECTANGLE_HEIGHT_250;
        }
        Context context = SdkConfig.getInstance().getContext();
        AdView adView = new AdView(context, unitId, adSize);
        this.adView = adView;
        AdView.AdViewLoadConfig adViewLoadConfig = adView.buildLoadAdConfig()
                .withBid(bidInfo.getBidId())
                .withAdListener(new BannerListener())
                .build();
        adView.loadAd(adViewLoadConfig);
    }

    @Override
    public boolean showAd(ViewGroup container) {
        if (this.adView != null) {
            // Clearing the container first leaves the banner as its only child.
            container.removeAllViews();
            container.addView(this.adView);
            // Shown and impression are both reported when the view is attached;
            // onLoggingImpression below reports nothing, so this is the banner's only impression
            // signal. The check above only proves that a load was started; load success arrives
            // separately through notifyAdLoaded.
            notifyAdShown();
            notifyAdImpression();
            AdLog.d("c" + " show");
            return true;
        }
        return false;
    }

    @Override
    public String getMediationAdapterClassName() {
        return null;
    }

    private class BannerListener implements AdListener {
        @Override
        public void onError(Ad ad, AdError adError) {
            AdLog.d("c", "onError: ad： " + "msgCode: " + adError.getErrorCode() + " adError msg:" + adError.getErrorMessage());
            // -1001 is passed through as given, followed by the SDK's own error code and message.
            notifyAdLoadFailed(-1001, adError.getErrorCode(), adError.getErrorMessage());
        }

        @Override
        public void onAdLoaded(Ad ad) {
            AdLog.d("c" + " LoadSuccess");
            notifyAdLoaded();
        }

        @Override
        public void onAdClicked(Ad ad) {
            notifyAdClicked();
        }

        @Override
        public void onLoggingImpression(Ad ad) {

        }
    }
}
