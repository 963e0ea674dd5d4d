/*
 * Wraps one rewarded video ad. loadAd checks that the platform is initialised, gets the adapter
 * factory from AdapterRegistry, creates the rewarded ad with a listener that forwards adapter
 * events to the ActualAd notify methods, and starts the load. Reward results also go to the state
 * listener before the usual notification. A close callback destroys the adapter ad. This class
 * declares no show method.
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
import com.jalvator.ads.optActualAd.impl.BaseRewardVideoAdapter;

import java.util.Map;

public class ActualAdRewarded extends ActualAd {
    private String tag;
    /**
     * Null before loading, after the close callback, and after destroy.
     */
    private BaseRewardVideoAdapter<?> rewardedAd;

    public ActualAdRewarded(int platformId, String adId, AdStateListener listener) {
        super(4, platformId, adId, listener);
    }

    @Override
    protected void loadAd(Map<String, Object> localParams) {
        // When the platform is not initialised, a -2004 load error is reported and nothing is
        // created.
        if (!AdSdkManager.getInstance().isPlatformInit(platformId)) {
            notifyLoadError(-2004, 0, KeyBuilder.newBuilder("load rewarded, platform no init platformId = ").append(platformId).toString());
            return;
        }

        AdLoadListener loadListener = new AdLoadListener() {
            @Override
            public void onShowError(int errorCode, int thirdErrorCode, String msg) {
                notifyShowError(errorCode, thirdErrorCode, msg);
            }

            @Override
            public void onLoadError(int errorCode, int thirdErrorCode, String msg) {
                AdLog.e(tag, "Rewarded Load Fail, errorCode = " + errorCode);
                // Each load failure is forwarded as it comes, with no filtering.
                notifyLoadError(errorCode, thirdErrorCode, msg);
            }

            @Override
            public void onPrepared() {
                notifyPrepared();
            }

            @Override
            public void onLoaded() {
                KeyBuilder.appendAndLog(KeyBuilder.newBuilder("Rewarded Loaded : "), adId, tag);
                notifyLoaded();
            }

            @Override
            public void onClosed() {
                // Listeners hear the close first. The adapter is released right after, so
                // getMediationAdapterClassName returns null from then on.
                notifyClosed();
                destroy();
            }

            // The state listener hears onRewardVerify, with this instance, before
            // notifyRewarded runs. It is skipped when the listener is null.
            @Override
            public void onRewarded(int rewardVerify) {
                if (stateListener != null) {
                    stateListener.onRewardVerify(adType, platformId, adId, rewardVerify, ActualAdRewarded.this);
                }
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
            notifyLoadError(-2007, 0, KeyBuilder.newBuilder("load rewarded, platform no find platformId = ").append(platformId).toString());
        } else {
            try {
                rewardedAd = adapterFactory.createRewardedAd(loadListener);
                // The stored local params are used when they are non-null. Platform ids 6 and 19
                // always use the map that buildParams makes from the argument.
                if (getLocalParams() != null && getPlatformInfo().getPlatformId() != 6 && getPlatformInfo().getPlatformId() != 19) {
                    rewardedAd.load(adId, getLocalParams());
                } else {
                    Map<String, Object> map = buildParams(localParams);
                    rewardedAd.load(adId, map);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                notifyLoadError(-2006, 0, "load rewarded exception, platformId = " + platformId + "error : " + AdUtil.stackTraceToString(e));
            }
        }
    }

    @Override
    public String getMediationAdapterClassName() {
        // Returns null when no ad exists, after close or destroy, or when the adapter call throws.
        if (rewardedAd == null) {
            AdLog.d("ShowAdViewRewarded getMediationAdapterClassName adRewarded == null");
            return null;
        }
        try {
            return rewardedAd.getMediationAdapterClassName();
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
            // swallowed, so this call inside onClosed cannot throw out of that callback.
            if (rewardedAd != null) {
                rewardedAd.destroy();
                rewardedAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
