package com.jalvator.ads.base.listener;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.mainthread.model.AdInfo;
import com.jalvator.ads.optActualAd.ad.ActualAd;

/**
 * What a cached ad tells its loader: load results and the events of its show.
 */
public interface CacheParams {
    void onLoadStart();

    void onLoadSuccess(int adType, String placementId, OptAdInfoInner adInfo, ActualAd actualAd);

    void onLoadFailed(int adType, int errorCode, int thirdCode, String errorMsg, String placementId);

    void onAdPrepared(OptAdInfoInner adInfo, ActualAd actualAd);

    void onAdShow(int adType, OptAdInfoInner adInfo, ActualAd actualAd);

    void onShowFailed(int adType, OptAdInfoInner adInfo, ActualAd actualAd, int errorCode, int thirdCode, String errorMsg);

    void onAdClick(int adType, OptAdInfoInner adInfo, ActualAd actualAd);

    void onAdClose(int adType, OptAdInfoInner adInfo, ActualAd actualAd);

    void onAdReward(OptAdInfoInner adInfo, ActualAd actualAd);

    void onAdEvent(int adType, OptAdInfoInner adInfo, ActualAd actualAd, int event);

    void onAdError(AdInfo errorInfo, OptAdInfoInner adInfo, ActualAd actualAd);
}
