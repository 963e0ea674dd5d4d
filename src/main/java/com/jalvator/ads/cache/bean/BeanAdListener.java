/*
 * Callback adapter that ties an ActualAd back to its CacheBean. Load success and load failure go
 * through the bean's notifyLoadSuccess and notifyError, and notifyError also sends the error
 * report. All other callbacks go straight to the bean's CacheParams listener. The listener is read
 * from the bean at each callback, so a listener set later with setListener receives later events.
 * When the listener is null, those direct callbacks are dropped.
 */
package com.jalvator.ads.cache.bean;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.base.listener.CacheParams;
import com.jalvator.ads.mainthread.callback.AdStateListener;
import com.jalvator.ads.mainthread.model.AdInfo;
import com.jalvator.ads.mainthread.report.LimitReporter;
import com.jalvator.ads.optActualAd.ad.ActualAd;

class BeanAdListener implements AdStateListener {
    /**
     * Held by reference, so the bean's listener, adInfo and ad are read at the moment each
     * callback fires.
     */
    final CacheBean bean;

    BeanAdListener(CacheBean bean) {
        this.bean = bean;
    }

    @Override
    public void onLoadStart(int adType, int status, String adKey, ActualAd actualAd) {
        // Read once into a local so the null check and the call use the same listener, even if
        // setListener runs in between.
        CacheParams listener = bean.listener;
        if (listener != null) {
            listener.onLoadStart();
        }
    }

    @Override
    public void onLoadSuccess(int adType, int status, String adKey, ActualAd actualAd) {
        // actualAd must be non-null here, since its platform ID and key go into the log.
        AdLog.d(bean.tag + " 缓存加载成功 placementId = " + bean.placementId
                + " | 平台ID = " + actualAd.getPlatformId() + " | 广告key = " + actualAd.getAdKey()
                + " | type = " + adType);
        bean.notifyLoadSuccess(adType, status, actualAd);
    }

    @Override
    public void onAdShow(int adType, int status, String adKey, ActualAd actualAd) {
        CacheParams listener = bean.listener;
        if (listener != null) {
            final OptAdInfoInner adInfo;
            // The ad's own adInfo is preferred; the bean's adInfo is only the fallback when the ad
            // carries none.
            if (actualAd.getAdInfo() != null) {
                adInfo = actualAd.getAdInfo();
            } else {
                adInfo = bean.adInfo;
            }
            listener.onAdShow(adType, adInfo, actualAd);
        }
    }

    @Override
    public void onAdClose(int adType, int status, String adKey, ActualAd actualAd) {
        CacheParams listener = bean.listener;
        if (listener != null) {
            final OptAdInfoInner adInfo;
            if (actualAd.getAdInfo() != null) {
                adInfo = actualAd.getAdInfo();
            } else {
                adInfo = bean.adInfo;
            }
            listener.onAdClose(adType, adInfo, actualAd);
        }
    }

    @Override
    public void onAdClick(int adType, int status, String adKey, ActualAd actualAd) {
        CacheParams listener = bean.listener;
        if (listener != null) {
            final OptAdInfoInner adInfo;
            if (actualAd.getAdInfo() != null) {
                adInfo = actualAd.getAdInfo();
            } else {
                adInfo = bean.adInfo;
            }
            listener.onAdClick(adType, adInfo, actualAd);
        }
    }

    @Override
    public void onShowFailed(int adType, int status, String adKey, int errorCode, int thirdCode,
                             String errorMsg, ActualAd actualAd) {
        CacheParams listener = bean.listener;
        if (listener != null) {
            final OptAdInfoInner adInfo;
            if (actualAd.getAdInfo() != null) {
                adInfo = actualAd.getAdInfo();
            } else {
                adInfo = bean.adInfo;
            }
            listener.onShowFailed(adType, adInfo, actualAd, errorCode, thirdCode,
                    errorMsg);
        }
    }

    @Override
    public void onLoadFailed(int adType, int status, String adKey, int errorCode, int thirdCode,
                             String errorMsg, ActualAd actualAd) {
        // Logs the full failure details before notifying, including the error code, third-party
        // code and message.
        AdLog.d(new StringBuilder().append(bean.tag)
                .append(" 缓存加载失败 placementId = ").append(bean.placementId)
                .append(" | 广告key = ").append(adKey)
                .append(" | type = ").append(adType)
                .append(" | errorCode = ").append(errorCode)
                .append("| thirdCode = ").append(thirdCode)
                .append(" | errorMsg = ").append(errorMsg).toString());

        // notifyError both tells the listener and sends the error report, so no report is made
        // here.
        bean.notifyError(adType, errorCode, thirdCode, errorMsg);
    }

    @Override
    public void onAdReward(int adType, String adKey, ActualAd actualAd) {
        CacheParams listener = bean.listener;
        if (listener != null) {
            final OptAdInfoInner adInfo;
            if (actualAd.getAdInfo() != null) {
                adInfo = actualAd.getAdInfo();
            } else {
                adInfo = bean.adInfo;
            }
            // The reward callback carries no adType, so adType is not passed on.
            listener.onAdReward(adInfo, actualAd);
        }
    }

    @Override
    public void onAdEvent(int adType, int status, String adKey, int event, ActualAd ad) {
        // The event code is passed on unchanged, together with the chosen adInfo.
        if (bean.listener != null) {
            final OptAdInfoInner adInfo;
            if (ad.getAdInfo() != null) {
                adInfo = ad.getAdInfo();
            } else {
                adInfo = bean.adInfo;
            }
            bean.listener.onAdEvent(adType, adInfo, ad, event);
        }
    }

    @Override
    public void onAdError(AdInfo errorInfo, ActualAd ad) {
        CacheParams listener = bean.listener;
        if (listener != null) {
            final OptAdInfoInner adInfo;
            if (ad.getAdInfo() != null) {
                adInfo = ad.getAdInfo();
            } else {
                adInfo = bean.adInfo;
            }
            listener.onAdError(errorInfo, adInfo, ad);
        }

        // Sent even when no listener is set. It uses the bean's adInfo and the request ID of the
        // bean's ad, not those of the callback's ad.
        LimitReporter.reportError(bean.createTime, bean.sourceId, bean.placementId,
                bean.adInfo, bean.ad.getRequestId(), errorInfo.getCode(),
                errorInfo.getThirdCode(), errorInfo.getMessage());
    }
}
