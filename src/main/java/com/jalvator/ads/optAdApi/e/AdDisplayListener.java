package com.jalvator.ads.optAdApi.e;

import com.jalvator.ads.optAdApi.bean.AdConfig;
import com.jalvator.ads.optAdApi.bean.AdData;

/**
 * Display-stage callbacks, each carrying the AdData of the ad concerned.
 */
public interface AdDisplayListener {


    /**
     * The argument is an AdData even though the parameter is named adConfig.
     */
    void onAdReady(AdData adConfig);

    void onAdShown(AdData adData, AdConfig adConfig);

    void onAdProgress(AdData adData, int progress);

    /**
     * 广告被点击
     */
    void onAdClicked(AdData adConfig);

    /**
     * 广告被关闭
     */
    void onAdClosed(AdData adConfig);
}
