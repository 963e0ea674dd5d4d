package com.jalvator.ads.optActualAd.impl;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.jalvator.ads.bid.BidInfo;

import java.util.Map;

/**
 * A network's interstitial: loaded for an ad unit, then shown over an activity.
 */
public abstract class InterstitialAdImpl<T> extends BaseAdAdapter<T> {

    public InterstitialAdImpl(AdLoadListener loadListener) {
        super(loadListener);
    }

    public abstract void loadAd(String adUnitId, Map<String, Object> extra);

    public abstract void loadBidAd(String adUnitId, BidInfo bidInfo);

    public abstract boolean showAd(@Nullable Activity activity);

    public void load(String adUnitId, Map<String, Object> extra) {
        loadAd(adUnitId, extra);
    }

    public boolean show(@Nullable Activity activity) {
        return showAd(activity);
    }
}
