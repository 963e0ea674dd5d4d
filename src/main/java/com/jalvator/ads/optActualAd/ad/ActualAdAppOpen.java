package com.jalvator.ads.optActualAd.ad;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.mainthread.callback.AdStateListener;
import com.jalvator.ads.mainthread.model.AdInfo;
import com.jalvator.ads.manager.AdSdkManager;
import com.jalvator.ads.optActualAd.impl.AdLoadListener;
import com.jalvator.ads.optActualAd.impl.AdsAppOpen;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.e.AdDisplayListener;

import java.util.Map;

/**
 * App-open wrapper, ad type 5, loaded for a screen orientation. A closed ad is released and must
 * load again.
 */
public class ActualAdAppOpen extends ActualAd {
    private final String tag = ActualAdAppOpen.class.getSimpleName();
    private final int orientation;
    private AdsAppOpen<?> appOpenAd;

    public ActualAdAppOpen(int platformId, String adId, int orientation, AdStateListener listener) {
        super(5, platformId, adId, listener);
        this.orientation = orientation;
    }

    @Override
    protected void loadAd(Map<String, Object> localParams) {
        if (!AdSdkManager.getInstance().isPlatformInit(platformId)) {
            notifyLoadError(-2004, 0, "load app open, platform no init platformId = " + platformId);
            return;
        }
        AdAdapterType adapterFactory = AdapterRegistry.getAdapter(platformId);
        if (adapterFactory == null) {
            notifyLoadError(-2007, 0, "load app open, platform no find platformId = " + platformId);
            return;
        }
        try {
            appOpenAd = adapterFactory.createAppOpenAd(new AdLoadListener() {
                @Override
                public void onLoaded() {
                    notifyLoaded();
                }

                @Override
                public void onLoadError(int errorCode, int thirdErrorCode, String msg) {
                    AdLog.e(tag, "AppOpen Load Fail, errorCode = " + errorCode);
                    notifyLoadError(errorCode, thirdErrorCode, msg);
                }

                @Override
                public void onPrepared() {
                    notifyPrepared();
                }

                @Override
                public void onAdImpression(AdInfo adInfo) {
                    notifyAdImpression(adInfo);
                }

                @Override
                public void onAdShown(@Nullable AdInfo adInfo) {
                    notifyAdShown(adInfo);
                }

                @Override
                public void onShowError(int errorCode, int thirdErrorCode, String msg) {
                    notifyShowError(errorCode, thirdErrorCode, msg);
                }

                @Override
                public void onClicked() {
                    notifyClicked();
                }

                @Override
                public void onClosed() {
                    notifyClosed();
                    destroy();
                }

                @Override
                public void onRewarded(int rewardVerify) {
                    notifyRewarded(rewardVerify);
                }

                @Override
                public void onRevenue(double revenue) {
                    notifyRevenue(revenue);
                }
            });
            if (appOpenAd == null) {
                notifyLoadError(-2007, 0, "load app open, platform has no app open ad platformId = " + platformId);
                return;
            }
            appOpenAd.load(orientation, adId, buildParams(localParams));
        } catch (Throwable e) {
            e.printStackTrace();
            notifyLoadError(-2006, 0, "load app open exception, platformId = " + platformId + " error : " + e);
        }
    }

    /** True when the adapter started showing; a failure is also reported to the listener. */
    public boolean show(@Nullable Activity activity, AdDisplayListener listener) {
        prepareShow();
        this.displayListener = listener;
        if (!AdSdkManager.getInstance().isPlatformInit(platformId)) {
            notifyShowError(OptAdErrorEnum.ERROR_SHOW_ERROR_NOT_INIT.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_NOT_INIT.getMsg());
        } else if (!isLoaded()) {
            notifyShowError(OptAdErrorEnum.ERROR_SHOW_ERROR_NOT_LOAD.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_NOT_LOAD.getMsg());
        } else if (isExpired()) {
            notifyShowError(OptAdErrorEnum.ERROR_SHOW_ERROR_IS_EXPIRED.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_IS_EXPIRED.getMsg());
        } else if (appOpenAd == null) {
            notifyShowError(OptAdErrorEnum.ERROR_SHOW_ERROR_IS_NULL.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_IS_NULL.getMsg());
        } else if (!appOpenAd.show(activity)) {
            notifyShowError(OptAdErrorEnum.ERROR_SHOW_ERROR_CALL_SHOW_ERROR.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_CALL_SHOW_ERROR.getMsg());
        } else {
            return true;
        }
        return false;
    }

    @Override
    public String getMediationAdapterClassName() {
        return appOpenAd == null ? null : appOpenAd.getMediationAdapterClassName();
    }

    @Override
    public void destroy() {
        try {
            if (appOpenAd != null) {
                appOpenAd.destroy();
                appOpenAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
