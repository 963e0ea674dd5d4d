/*
 * Wraps one rewarded interstitial ad. loadAd checks that the platform is initialised, gets the
 * adapter factory from AdapterRegistry, creates the ad with a listener that forwards every adapter
 * event to the matching ActualAd notify method, and starts the load. The close callback releases
 * the adapter ad through destroy. No show method is declared here.
 */
package com.jalvator.ads.optActualAd.ad;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import common.lang.text.builder.KeyBuilder;

import com.cylerix.android.phonecleaner.util.AdUtil;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.mainthread.callback.AdStateListener;
import com.jalvator.ads.mainthread.model.AdInfo;
import com.jalvator.ads.manager.AdSdkManager;
import com.jalvator.ads.optActualAd.impl.AdLoadListener;
import com.jalvator.ads.optActualAd.impl.RewardedInterstitialAdImpl;

import java.util.Map;

/**
 * Rewarded interstitial wrapper. Unlike ActualAdRewarded, reward results go only through
 * notifyRewarded.
 */
public class ActualAdRewardedInterstitial extends ActualAd {
    private String tag;
    /**
     * Null before loading, after the close callback, and after destroy.
     */
    private RewardedInterstitialAdImpl<?> rewardedInterstitialAd;

    public ActualAdRewardedInterstitial(int platformId, String adId, AdStateListener listener) {
        super(6, platformId, adId, listener);
    }

    @Override
    protected void loadAd(Map<String, Object> localParams) {
        // When the platform is not initialised, nothing is created: the error is reported and
        // loadAd returns.
        if (!AdSdkManager.getInstance().isPlatformInit(platformId)) {
            notifyLoadError(-2004, 0, KeyBuilder.newBuilder("load rewarded Interstitial, platform no init platformId = ").append(platformId).toString());
            return;
        }

        AdLoadListener loadListener = new AdLoadListener() {
            @Override
            public void onShowError(int errorCode, int thirdErrorCode, String msg) {
                notifyShowError(errorCode, thirdErrorCode, msg);
            }

            @Override
            public void onLoadError(int errorCode, int thirdErrorCode, String msg) {
                AdLog.e(tag, "RewardedInterstitial Load Fail, errorCode = " + errorCode);
                notifyLoadError(errorCode, thirdErrorCode, msg);
            }

            @Override
            public void onPrepared() {
                notifyPrepared();
            }

            @Override
            public void onLoaded() {
                KeyBuilder.appendAndLog(KeyBuilder.newBuilder("RewardedInterstitial Loaded : "), adId, tag);
                notifyLoaded();
            }

            @Override
            public void onClosed() {
                notifyClosed();
                // Runs after notifyClosed, so listeners react to the close while the adapter ad
                // still exists.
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
            // A missing adapter is reported as a load error with code -2004 and a "platform no
            // find" message. Nothing is created.
            notifyLoadError(-2004, 0, KeyBuilder.newBuilder("load rewarded Interstitial, platform no find platformId = ").append(platformId).toString());
        } else {
            try {
                rewardedInterstitialAd = adapterFactory.createRewardedInterstitialAd(loadListener);
                // The stored local params are used when they are non-null. Platform ids 6 and 19
                // always use the map that buildParams makes from the argument.
                if (getLocalParams() != null && getPlatformInfo().getPlatformId() != 6 && getPlatformInfo().getPlatformId() != 19) {
                    rewardedInterstitialAd.load(adId, getLocalParams());
                } else {
                    Map<String, Object> map = buildParams(localParams);
                    rewardedInterstitialAd.load(adId, map);
                }

            } catch (Throwable e) {
                // Any Throwable from creation or load becomes a -2006 load error with the stack
                // trace text.
                e.printStackTrace();
                notifyLoadError(-2006, 0, "load rewarded Interstitial exception, platformId = " + platformId + "error : " + AdUtil.stackTraceToString(e));
            }
        }
    }

    @Override
    public String getMediationAdapterClassName() {
        // Returns null when no ad exists, after close or destroy, or when the adapter call throws.
        if (rewardedInterstitialAd == null) {
            AdLog.d("ShowAdViewRewarded getMediationAdapterClassName adRewarded == null");
            return null;
        }
        try {
            return rewardedInterstitialAd.getMediationAdapterClassName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    @Keep
    public void destroy() {
        try {
            // The field is cleared only if the adapter's destroy returns. Exceptions are
            // swallowed, so the call from onClosed cannot throw out of that callback.
            if (rewardedInterstitialAd != null) {
                rewardedInterstitialAd.destroy();
                rewardedInterstitialAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
