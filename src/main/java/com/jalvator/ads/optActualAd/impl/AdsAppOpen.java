package com.jalvator.ads.optActualAd.impl;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.jalvator.ads.bid.BidInfo;

import java.util.Map;

/**
 * A network's app-open (splash) ad: loaded for an ad unit and an orientation, shown over an
 * activity.
 */
public abstract class AdsAppOpen<T> extends BaseAdAdapter<T> {

    public AdsAppOpen(AdLoadListener loadListener) {
        super(loadListener);
    }

    public abstract void loadAd(int orientation, String adUnitId, Map<String, Object> extra);

    public abstract void loadBidAd(int orientation, String adUnitId, BidInfo bidInfo);

    public abstract boolean showAd(@Nullable Activity activity);

    public void load(int orientation, String adUnitId, Map<String, Object> extra) {
        loadAd(orientation, adUnitId, extra);
    }

    public boolean show(@Nullable Activity activity) {
        return showAd(activity);
    }
}
