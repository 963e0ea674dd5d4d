package com.jalvator.ads.optActualAd.impl;

import androidx.annotation.Nullable;

import com.jalvator.ads.mainthread.model.AdInfo;

/**
 * What a network adapter reports to the actual ad that created it.
 */
public interface AdLoadListener {
    void onLoaded();

    void onLoadError(int errorCode, int thirdErrorCode, String msg);

    void onPrepared();

    void onAdImpression(AdInfo adInfo);

    void onAdShown(@Nullable AdInfo adInfo);

    void onShowError(int errorCode, int thirdErrorCode, String msg);

    void onClicked();

    void onClosed();

    /** rewardVerify 1: the user earned the reward; anything else: no reward. */
    void onRewarded(int rewardVerify);

    void onRevenue(double revenue);
}
