package com.jalvator.ads.mainthread.callback;

import com.jalvator.ads.mainthread.model.AdInfo;
import com.jalvator.ads.optActualAd.ad.ActualAd;

/**
 * State of one actual ad: load, show, click, close, reward and errors, each with the ad's type,
 * status and key.
 */
public interface AdStateListener {
    void onLoadStart(int adType, int status, String adKey, ActualAd actualAd);

    void onLoadSuccess(int adType, int status, String adKey, ActualAd actualAd);

    void onLoadFailed(int adType, int status, String adKey, int errorCode, int thirdCode, String errorMsg, ActualAd actualAd);

    void onAdShow(int adType, int status, String adKey, ActualAd actualAd);

    void onShowFailed(int adType, int status, String adKey, int errorCode, int thirdCode, String errorMsg, ActualAd actualAd);

    void onAdClick(int adType, int status, String adKey, ActualAd actualAd);

    void onAdClose(int adType, int status, String adKey, ActualAd actualAd);

    void onAdReward(int adType, String adKey, ActualAd actualAd);

    void onAdEvent(int adType, int status, String adKey, int event, ActualAd actualAd);

    void onAdError(AdInfo errorInfo, ActualAd actualAd);

    /** Heard before the reward itself is reported; rewardVerify 1 means the reward was earned. */
    default void onRewardVerify(int adType, int platformId, String adId, int rewardVerify, ActualAd actualAd) {
    }
}
