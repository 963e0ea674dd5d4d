package com.jalvator.ads.optActualAd.impl;

import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.mainthread.model.AdInfo;
import com.jalvator.ads.report.AdRevenueReporter;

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
            loadListener.onAdImpression(impressionInfo());
        }
    }

    /** The impression with the network's own value of it. */
    public void notifyAdImpression(AdInfo info) {
        if (loadListener != null) {
            loadListener.onAdImpression(info != null ? info : impressionInfo());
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

    /** rewardVerify 1: the user earned the reward; 0: the ad ended without it. */
    public void notifyRewarded(int rewardVerify) {
        if (loadListener != null) {
            loadListener.onRewarded(rewardVerify);
        }
    }

    public void notifyAdRevenue(AdInfo info) {
        if (loadListener != null && info != null) {
            loadListener.onRevenue(info.getRevenue().doubleValue());
        }
    }

    /** The network opened its landing page or overlay after a click. */
    public void notifyAdOpened() {
        AdLog.d("adapter", getClass().getSimpleName() + " opened");
    }

    /** Reports a paid impression's revenue to the app's revenue reporter, if it set one. */
    public void trackRevenue(AdInfo info) {
        AdRevenueReporter.Holder.report(info);
    }

    /** Frees the network's ad; nothing is shown afterwards. */
    public void destroy() {
    }

    public String getMediationAdapterClassName() {
        return getClass().getName();
    }

    /** Network-specific extras of the loaded ad, for the reports; null when there are none. */
    public String getExtraInfo() {
        return null;
    }

    public String getBidToken() {
        return null;
    }

    /** The extras handed to a load, never null. */
    protected static Map<String, Object> extras(Map<String, Object> extra) {
        return extra != null ? extra : java.util.Collections.<String, Object>emptyMap();
    }
}
