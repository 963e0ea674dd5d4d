package com.jalvator.ads.optActualAd.impl;

import com.jalvator.ads.mainthread.model.AdInfo;

import java.util.Map;

/**
 * Shared part of the network adapters of every format: the listener they report to, through the
 * notify methods, and the ad's value.
 */
abstract class BaseAdAdapter<T> {
    protected final AdLoadListener loadListener;
    protected double ecpm;
    protected int platformId;

    protected BaseAdAdapter(AdLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void setEcpm(double ecpm) {
        this.ecpm = ecpm;
    }

    public double getEcpm() {
        return ecpm;
    }

    protected AdInfo impressionInfo() {
        return new AdInfo(ecpm / 1000d, "USD", 0, getClass().getSimpleName(), platformId);
    }

    public void notifyAdLoaded() {
        if (loadListener != null) {
            loadListener.onLoaded();
            loadListener.onPrepared();
        }
    }

    public void notifyAdLoadFailed(int errorCode, int thirdCode, String msg) {
        if (loadListener != null) {
            loadListener.onLoadError(errorCode, thirdCode, msg);
        }
    }

    public void notifyAdShown() {
        if (loadListener != null) {
            loadListener.onAdShown(impressionInfo());
        }
    }

    public void notifyAdImpression() {
        if (loadListener != null) {
            loadListener.onAdReady(impressionInfo());
        }
    }

    public void notifyAdShowFailed(int errorCode, int thirdCode, String msg) {
        if (loadListener != null) {
            loadListener.onShowError(errorCode, thirdCode, msg);
        }
    }

    public void notifyAdClicked() {
        if (loadListener != null) {
            loadListener.onClicked();
        }
    }

    public void notifyAdClosed() {
        if (loadListener != null) {
            loadListener.onClosed();
        }
    }

    public void notifyRewarded() {
        if (loadListener != null) {
            loadListener.onRewardError(1);
        }
    }

    public void notifyAdRevenue(double revenue) {
        if (loadListener != null) {
            loadListener.onRevenue(revenue);
        }
    }

    /** Frees the network's ad; nothing is shown afterwards. */
    public void destroy() {
    }

    public String getMediationAdapterClassName() {
        return getClass().getName();
    }

    public String getBidToken() {
        return null;
    }

    /** The extras handed to a load, never null. */
    protected static Map<String, Object> extras(Map<String, Object> extra) {
        return extra != null ? extra : java.util.Collections.<String, Object>emptyMap();
    }
}
