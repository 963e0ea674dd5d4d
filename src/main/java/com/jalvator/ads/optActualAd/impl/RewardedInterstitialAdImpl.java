package com.jalvator.ads.optActualAd.impl;

import com.jalvator.ads.bid.BidInfo;

import java.util.Map;

/**
 * A network's rewarded interstitial.
 */
public abstract class RewardedInterstitialAdImpl<T> extends BaseAdAdapter<T> {

    public RewardedInterstitialAdImpl(AdLoadListener loadListener) {
        super(loadListener);
    }

    public abstract void loadAd(String adUnitId, Map<String, Object> extra);

    public abstract void loadBidAd(String adUnitId, BidInfo bidInfo);

    public void load(String adUnitId, Map<String, Object> extra) {
        loadAd(adUnitId, extra);
    }
}
