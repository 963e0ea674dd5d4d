package com.jalvator.ads.optActualAd.impl;

import com.jalvator.ads.bid.BidInfo;

import java.util.Map;

/**
 * A network's rewarded video.
 */
public abstract class BaseRewardVideoAdapter<T> extends BaseAdAdapter<T> {

    public BaseRewardVideoAdapter(AdLoadListener loadListener) {
        super(loadListener);
    }

    public abstract void loadAd(String adUnitId, Map<String, Object> extra);

    public abstract void loadBidAd(String adUnitId, BidInfo bidInfo);

    public void load(String adUnitId, Map<String, Object> extra) {
        loadAd(adUnitId, extra);
    }
}
