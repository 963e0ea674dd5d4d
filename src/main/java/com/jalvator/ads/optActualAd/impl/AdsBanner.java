package com.jalvator.ads.optActualAd.impl;

import android.view.ViewGroup;

import com.jalvator.ads.bid.BidInfo;

import java.util.Map;

/**
 * A network's banner of a size, shown inside a container.
 */
public abstract class AdsBanner<T> extends BaseAdAdapter<T> {

    public AdsBanner(AdLoadListener loadListener) {
        super(loadListener);
    }

    public abstract void loadAd(String adUnitId, int bannerSize, Map<String, Object> extra);

    public abstract void loadBidAd(String adUnitId, int bannerSize, BidInfo bidInfo);

    public abstract boolean showAd(ViewGroup container);

    public void load(String adUnitId, int bannerSize, Map<String, Object> extra) {
        loadAd(adUnitId, bannerSize, extra);
    }

    public boolean show(ViewGroup container) {
        return showAd(container);
    }
}
