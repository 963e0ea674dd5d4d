/*
 * Wraps one interstitial ad. loadAd checks that the platform is initialised, gets the platform's
 * adapter factory from AdapterRegistry, creates the interstitial with a listener that forwards
 * each adapter event to the matching ActualAd notify method, and starts the load. A close callback
 * destroys the adapter interstitial, so an instance can be shown only until it closes.
 * showInterstitial runs on the caller's thread and returns this only when the adapter accepts the
 * show call.
 */
package com.jalvator.ads.optActualAd.ad;

import android.app.Activity;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import common.lang.text.builder.KeyBuilder;

import com.cylerix.android.phonecleaner.util.AdUtil;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.mainthread.model.AdInfo;
import com.jalvator.ads.mainthread.callback.AdStateListener;
import com.jalvator.ads.manager.AdSdkManager;
import com.jalvator.ads.optActualAd.impl.AdLoadListener;
import com.jalvator.ads.optActualAd.impl.InterstitialAdImpl;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.e.AdDisplayListener;

import java.util.Map;

public class ActualAdInterstitial extends ActualAd {
    private final String tag = ActualAdInterstitial.class.getSimpleName();
    /**
     * Null before loading, after the close callback, and after destroy.
     */
    private InterstitialAdImpl<?> adInterstitial;

    public ActualAdInterstitial(int platformId, String adId, AdStateListener listener) {
        super(2, platformId, adId, listener);
    }

    @Override
    protected void loadAd(Map<String, Object> localParams) {
        // When the platform is not initialised, nothing is created: the error is reported with
        // -2004 and loadAd returns.
        if (!AdSdkManager.getInstance().isPlatformInit(platformId)) {
            notifyLoadError(-2004, 0, KeyBuilder.newBuilder("load interstitial, platform no init platformId = ").append(platformId).toString());
            return;
        }

        AdLoadListener loadListener = new AdLoadListener() {
            @Override
            public void onShowError(int errorCode, int thirdErrorCode, String msg) {
                notifyShowError(errorCode, thirdErrorCode, msg);
            }

            @Override
            public void onLoadError(int errorCode, int thirdErrorCode, String msg) {
                AdLog.e(tag, "Interstitial Load Fail, errorCode = " + errorCode);
                // Every load failure is forwarded, with none of the first-result filtering that
                // the banner listener applies.
                notifyLoadError(errorCode, thirdErrorCode, msg);
            }

            @Override
            public void onPrepared() {
                notifyPrepared();
            }

            @Override
            public void onLoaded() {
                KeyBuilder.appendAndLog(KeyBuilder.newBuilder("Interstitial Loaded : "), adId, tag);
                notifyLoaded();
            }

            @Override
            public void onClosed() {
                // Listeners hear the close before the adapter is released. After that,
                // getMediationAdapterClassName returns null and a show attempt finds no adapter.
                notifyClosed();
                destroy();
            }

            @Override
            public void onRewarded(int rewardVerify) {
                notifyRewarded(rewardVerify);
            }

            @Override
            public void onAdShown(@Nullable AdInfo adInfo) {
                notifyAdShown(adInfo);
            }

            @Override
            public void onClicked() {
                notifyClicked();
            }

            @Override
            public void onAdImpression(AdInfo adInfo) {
                notifyAdImpression(adInfo);
            }


            @Override
            public void onRevenue(double revenue) {
                notifyRevenue(revenue);
            }
        };

        AdAdapterType adapterFactory = AdapterRegistry.getAdapter(platformId);
        if (adapterFactory == null) {
            notifyLoadError(-2007, 0, KeyBuilder.newBuilder("load interstitial, platform no find platformId = ").append(platformId).toString());
        } else {
            try {
                adInterstitial = adapterFactory.createInterstitialAd(loadListener);
                // The stored local params are used when they are non-null. Platform ids 6 and 19
                // always use the map that buildParams makes from the argument.
                if (getLocalParams() != null && getPlatformInfo().getPlatformId() != 6 && getPlatformInfo().getPlatformId() != 19) {
                    adInterstitial.load(adId, getLocalParams());
                } else {
                    Map<String, Object> map = buildParams(localParams);
                    adInterstitial.load(adId, map);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                notifyLoadError(-2006, 0, "load interstitial exception, platformId = " + platformId + "error : " + AdUtil.stackTraceToString(e));
            }
        }
    }


    @Override
    public String getMediationAdapterClassName() {
        if (adInterstitial == null) {
            AdLog.d("ShowAdViewInterstitial getMediationAdapterClassName adInterstitial == null");
            return null;
        }
        try {
            return adInterstitial.getMediationAdapterClassName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    @Keep
    public void destroy() {
        try {
            // The reference is cleared only if the adapter's destroy returns, so a repeat call
            // does nothing. Exceptions are swallowed.
            if (adInterstitial != null) {
                adInterstitial.destroy();
                adInterstitial = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns this only after a successful show. Every other path reports one show error and
     * returns null. activity may be null and is passed to the adapter unchanged.
     */
    public ActualAdInterstitial showInterstitial(@Nullable Activity activity, boolean useTransition, AdDisplayListener listener) {
        prepareShow();

        this.displayListener = listener;

        // All three conditions must hold before the adapter is touched.
        if (AdSdkManager.getInstance().isPlatformInit(platformId) && isLoaded() && !isExpired()) {
            if (adInterstitial != null && adInterstitial.show(activity)) {
                return this;
            } else {

                // At this point the ad counted as loaded and not expired. The error tells apart an
                // adapter object that is gone, for example destroyed after a close, from a show
                // call that returned false.
                if (adInterstitial == null) {
                    notifyShowError(OptAdErrorEnum.ERROR_SHOW_ERROR_IS_NULL.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_IS_NULL.getMsg());
                } else {
                    notifyShowError(OptAdErrorEnum.ERROR_SHOW_ERROR_CALL_SHOW_ERROR.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_CALL_SHOW_ERROR.getMsg());
                }
                AdLog.d(tag, "interstitial not loaded.");
                return null;
            }
        } else {

            // Only the first failing check is reported, in the order init, load, expiry. For
            // example, an ad that is initialised and loaded but expired gets
            // ERROR_SHOW_ERROR_IS_EXPIRED.
            if (!AdSdkManager.getInstance().isPlatformInit(platformId)) {
                notifyShowError(OptAdErrorEnum.ERROR_SHOW_ERROR_NOT_INIT.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_NOT_INIT.getMsg());
            } else if (!isLoaded()) {
                notifyShowError(OptAdErrorEnum.ERROR_SHOW_ERROR_NOT_LOAD.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_NOT_LOAD.getMsg());
            } else if (isExpired()) {
                notifyShowError(OptAdErrorEnum.ERROR_SHOW_ERROR_IS_EXPIRED.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_IS_EXPIRED.getMsg());
            }
        }
        return null;
    }

}
