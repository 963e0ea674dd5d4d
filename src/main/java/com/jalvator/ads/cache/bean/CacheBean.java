/*
 * Base for one cached ad. The constructor stores the request context, obtains the concrete
 * ActualAd from the subclass through createAd and sets it up with its expiry. load initializes the
 * ad's platform SDK and calls the ad's load only once init succeeds. Results flow back through
 * notifyLoadSuccess and notifyError to a listener that setListener can replace, and errors are
 * also reported through LimitReporter. getEcpm returns an explicitly set weight when there is one,
 * and otherwise the weight from adInfo.
 */
package com.jalvator.ads.cache.bean;

import androidx.annotation.NonNull;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.base.listener.CacheParams;
import com.jalvator.ads.mainthread.init.AdInitCallback;
import com.jalvator.ads.mainthread.init.AdInitError;
import com.jalvator.ads.mainthread.report.LimitReporter;
import com.jalvator.ads.manager.AdCacheManager;
import com.jalvator.ads.optActualAd.ad.ActualAd;
import com.jalvator.ads.optActualAd.impl.AdImpl;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;

import java.util.Map;
import java.util.UUID;

public abstract class CacheBean<T extends ActualAd> {
    /**
     * Built from CacheBean.class, so every subclass logs under the same tag.
     */
    final String tag = CacheBean.class.getSimpleName();

    protected final long createTime;
    protected final String sourceId;

    //广告位信息
    protected final String placementId;

    protected final OptAdInfoInner adInfo;

    /**
     * -1 means "not set"; getEcpm treats any value below 1E-10 as unset.
     */
    private double weightEcpm = -1;

    protected final T ad;
    /**
     * Package-visible so the listener adapters can read it on each callback. It may be null, and
     * setListener can replace it.
     */
    CacheParams listener;

    protected UUID uuid;

    /**
     * Example: with the default -1 and an adInfo weight of 2.5 this returns 2.5. After
     * setWeightEcpm(3.0) it returns 3.0. With nothing set and a null adInfo it returns 0.
     */
    public double getEcpm() {
        double ecpm = weightEcpm;
        if (ecpm < 1E-10) {
            if (adInfo == null) {
                ecpm = 0;
            } else {
                ecpm = adInfo.getWeightEcpm();
            }
        }
        return ecpm;
    }


    public CacheBean(long createTime, String sourceId, String placementId,
                     OptAdInfoInner adInfo, UUID uuid, CacheParams listener) {
        this.createTime = createTime;
        this.sourceId = sourceId;

        this.placementId = placementId;

        this.adInfo = adInfo;
        this.listener = listener;

        // createAd runs before subclass field initializers and before uuid is set, so
        // implementations must use only the adInfo argument.
        ad = createAd(adInfo);
        if (ad != null) {
            ad.setup(createTime, sourceId, placementId, adInfo);
            // adInfo must be non-null here. Its expiry is multiplied by 1000, so for example 30
            // becomes 30000.
            ad.setExpiredTime(adInfo.getAdExpiredTime() * 1000L);
        }

        this.uuid = uuid;
    }

    public String getPlacementId() {
        return placementId;
    }


    public void setListener(CacheParams listener) {
        this.listener = listener;
    }

    public void setWeightEcpm(double weightEcpm) {
        this.weightEcpm = weightEcpm;
    }

    public OptAdInfoInner getAdInfo() {
        return adInfo;
    }

    public T getAd() {
        return ad;
    }

    public void load(final Map<String, Object> extra) {
        // The SDK adapter is chosen by the ad's platform ID.
        AdImpl adImpl = AdCacheManager.getInstance().getAdImpl(this.adInfo.getPlatformId());

        if (adImpl != null) {
            adImpl.init(new AdInitCallback() {
                @Override
                public void onInitFailure(int platformId, @NonNull AdInitError adInitError) {
                    AdLog.d(tag + " loadAd onInitFailure : " + platformId + " : " + adInitError.toString());
                    // The init error's own code is carried as the third-party code.
                    notifyError(adInfo.getAdType(),
                            -2007,
                            adInitError.getCode(),
                            adInitError.getMessage());
                    //广告加载错误埋点装载
                    LimitReporter.reportLoadFinish(createTime, sourceId, placementId,
                            adInfo, ad.getRequestId(), 0L,
                            ad.getLoadTime(), false);
                }

                @Override
                public void onInitSuccess(int platformId) {
                    // The ad loads only after its platform has initialized, and extra is passed
                    // through as given.
                    ad.load(extra);
                }
            });
        } else {
            if (adImpl == null) {
                // No adapter exists for this platform. The error goes to the listener and the
                // report, and the load-finish report marks the load as failed.
                AdLog.d(tag + " loadAd 平台不支持");
                notifyError(adInfo.getAdType(),
                        OptAdErrorEnum.ERROR_INIT_PLATFORM_NOT_SUPPORTED.getCode(),
                        0,
                        OptAdErrorEnum.ERROR_INIT_PLATFORM_NOT_SUPPORTED.getMsg());
                //广告加载错误埋点装载
                LimitReporter.reportLoadFinish(createTime, sourceId, placementId,
                        adInfo, ad.getRequestId(), 0L,
                        ad.getLoadTime(), false);
            } else {
                AdLog.d(tag + " loadAd appContext不是Application");
                notifyError(adInfo.getAdType(),
                        OptAdErrorEnum.ERROR_INIT_PLATFORM_APPLICATION.getCode(),
                        0,
                        OptAdErrorEnum.ERROR_INIT_PLATFORM_APPLICATION.getMsg());
                //广告加载错误埋点装载
                LimitReporter.reportLoadFinish(createTime, sourceId, placementId,
                        adInfo, ad.getRequestId(), 0L,
                        ad.getLoadTime(), false);
            }
        }
    }

    void notifyLoadSuccess(int adType, int status, ActualAd actualAd) {
        System.currentTimeMillis();
        CacheParams listener = this.listener;
        if (listener != null) {
            // Along with the loaded ad, the listener receives this bean's placementId and adInfo.
            listener.onLoadSuccess(adType, placementId, adInfo, actualAd);
        }
    }

    protected abstract T createAd(OptAdInfoInner adInfo);

    /**
     * The error report is sent even when no listener is set; the listener additionally receives
     * the placement ID.
     */
    void notifyError(int adType, int error, int thirdCode, String msg) {
        CacheParams listener = this.listener;
        if (listener != null) {
            listener.onLoadFailed(adType, error, thirdCode, msg, placementId);
        }

        //广告加载错误埋点装载
        LimitReporter.reportError(createTime, sourceId, placementId,
                adInfo, ad.getRequestId(), error,
                thirdCode, msg);
    }
}
