/*
 * Callback adapter between an ActualAd and its CacheBean for the AdLoadStateListener interface,
 * which adds onAdPrepared to the callbacks BeanAdListener handles. Load success and load failure
 * go through the bean's notifyLoadSuccess and notifyError. Every other callback goes to the bean's
 * current CacheParams listener, and display callbacks prefer the ad's own adInfo over the bean's.
 * A null listener silences those direct callbacks, but onAdError still sends its error report.
 */
package com.jalvator.ads.cache.bean;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.base.listener.CacheParams;
import com.jalvator.ads.mainthread.callback.AdLoadStateListener;
import com.jalvator.ads.mainthread.model.AdInfo;
import com.jalvator.ads.mainthread.report.LimitReporter;
import com.jalvator.ads.optActualAd.ad.ActualAd;

class BeanInitListener implements AdLoadStateListener {
    /**
     * Held by reference, so the bean's listener, adInfo and ad are read when each callback fires,
     * not when this adapter is built.
     */
    final CacheBean bean;

    BeanInitListener(CacheBean bean) {
        this.bean = bean;
    }

    @Override
    public void onAdPrepared(int platformId, String adId) {
        // platformId and adId are not forwarded; the listener receives the bean's adInfo and ad
        // instead.
        if (bean.listener != null) {
            bean.listener.onAdPrepared(bean.adInfo, bean.ad);
        }
    }

    @Override
    public void onLoadSuccess(int adType, int status, String adKey,
                              ActualAd actualAd) {
        // actualAd must be non-null here, since its platform ID and key are logged.
        AdLog.d(bean.tag + " 缓存加载成功 placementId = " + bean.placementId
                + " | 平台ID = " + actualAd.getPlatformId() + " | 广告key = " + actualAd.getAdKey()
                + " | type = " + adType);
        // Delegated so that the bean passes its own placementId and adInfo to the listener along
        // with the loaded ad.
        bean.notifyLoadSuccess(adType, status, actualAd);
    }

    @Override
    public void onAdShow(int adType, int status, String adKey, ActualAd actualAd) {
        CacheParams listener = bean.listener;
        if (listener != null) {
            final OptAdInfoInner adInfo;
            // Prefers the adInfo the ad carries; the bean's adInfo covers ads that have none.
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
        // Read once into a local so the null check and the call see the same listener.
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
            // The same fallback as for show and close: the ad's adInfo first, then the bean's.
            if (actualAd.getAdInfo() != null) {
                adInfo = actualAd.getAdInfo();
            } else {
                adInfo = bean.adInfo;
            }
            listener.onAdClick(adType, adInfo, actualAd);
        }
    }

    @Override
    public void onLoadStart(int adType, int status, String adKey, ActualAd actualAd) {
        // Only signals that loading began; none of the callback's arguments are passed on.
        CacheParams listener = bean.listener;
        if (listener != null) {
            listener.onLoadStart();
        }
    }

    @Override
    public void onLoadFailed(int adType, int status, String adKey, int errorCode, int thirdCode,
                             String errorMsg, ActualAd actualAd) {
        // Logs only the tag, placement, key and type. The error code, third-party code and message
        // reach the listener and the report through notifyError.
        AdLog.d(new StringBuilder().append(bean.tag)
                .append(" 缓存加载失败 placementId = ").append(bean.placementId)
                .append(" | 广告key = ").append(adKey)
                .append(" | type = ").append(adType)
                .toString());

        // notifyError also sends the error report, so none is sent here.
        bean.notifyError(adType, errorCode, thirdCode, errorMsg);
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
            // Passes the error codes and message through unchanged, together with the chosen
            // adInfo.
            listener.onShowFailed(adType, adInfo, actualAd, errorCode, thirdCode,
                    errorMsg);
        }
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
            // adType is dropped here because the reward callback takes none.
            listener.onAdReward(adInfo, actualAd);
        }
    }

    @Override
    public void onAdEvent(int adType, int status, String adKey, int event, ActualAd ad) {
        if (bean.listener != null) {
            final OptAdInfoInner adInfo;
            if (ad.getAdInfo() != null) {
                adInfo = ad.getAdInfo();
            } else {
                adInfo = bean.adInfo;
            }
            // Passes the event code through unchanged.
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

        // Reported whether or not a listener exists, with the bean's adInfo and the request ID of
        // the bean's ad.
        LimitReporter.reportError(bean.createTime, bean.sourceId, bean.placementId,
                bean.adInfo, bean.ad.getRequestId(), errorInfo.getCode(),
                errorInfo.getThirdCode(), errorInfo.getMessage());
    }

}
