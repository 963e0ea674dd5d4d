package com.jalvator.ads.optActualAd.impl;

import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.optActualAd.nativeadrender.NativeAdView;

import java.util.Map;

/**
 * A network's native ad: loaded for an ad unit, then its assets bound into a NativeAdView.
 */
public abstract class BaseNativeAdapter<T> extends BaseAdAdapter<T> {

    public BaseNativeAdapter(NativeAdConfig config) {
        super(config);
    }

    public abstract void loadAd(String adUnitId, Map<String, Object> extra);

    public abstract void loadBidAd(String adUnitId, BidInfo bidInfo);

    public abstract boolean showAd(NativeAdView nativeAdView);

    public void load(String adUnitId, Map<String, Object> extra) {
        loadAd(adUnitId, extra);
    }

    /** Logs a click on the bound ad, for the network's own click tracking. */
    public void trackAdClick() {
        AdLog.d("native", getClass().getSimpleName() + " click tracked");
    }

    /** Binds the loaded ad into the view; false when there is nothing to bind. */
    public boolean renderAdView(NativeAdView nativeAdView) {
        return showAd(nativeAdView);
    }
}
