/*
 * Receives display-stage callbacks for one ad: shown, show failure with its config, integer
 * progress, click and close, each with the ad data.
 */
package com.jalvator.ads.optAdApi.e;

import com.jalvator.ads.optAdApi.bean.AdConfig;
import com.jalvator.ads.optAdApi.bean.AdData;

public interface AdDisplayListener {


    void onAdShown(AdData adData);

    void onAdShowFailed(AdData adData, AdConfig adConfig);

    void onAdProgress(AdData adData, int progress);

    /**
     * 广告被点击
     */
    void onAdClicked(AdData adData);

    /**
     * 广告被关闭
     */
    void onAdClosed(AdData adData);
}
