/*
 * Wraps one banner ad from a platform adapter. loadAd checks that the platform is initialised,
 * gets the platform's adapter factory from AdapterRegistry, creates the banner with a listener
 * that forwards adapter events to the ActualAd notify methods, and starts the load. Counters in
 * that listener separate the first load result from later automatic refreshes. showBanner posts
 * rendering to the main thread. destroy releases the adapter banner and clears the field, so later
 * calls to getMediationAdapterClassName or showBanner find no banner.
 */
package com.jalvator.ads.optActualAd.ad;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import common.lang.text.builder.KeyBuilder;

import com.cylerix.android.phonecleaner.util.AdUtil;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.mainthread.model.AdInfo;
import com.jalvator.ads.mainthread.listener.AdRefreshListener;
import com.jalvator.ads.mainthread.callback.AdStateListener;
import com.jalvator.ads.manager.AdSdkManager;
import com.jalvator.ads.optActualAd.impl.AdLoadListener;
import com.jalvator.ads.optActualAd.impl.AdsBanner;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.e.AdDisplayListener;

import java.util.Map;

public class ActualAdBanner extends ActualAd {
    private final String tag = ActualAdBanner.class.getSimpleName();

    /**
     * Passed unchanged to the adapter's load call.
     */
    private final int bannerSize;
    /**
     * Set on each loadAd that finds an adapter. It is null before loading and after destroy, and
     * in that state showBanner reports ERROR_SHOW_ERROR_IS_NULL.
     */
    private AdsBanner<?> adBanner;
    /**
     * Main-looper handler, so the container is touched on the UI thread whatever thread calls
     * showBanner.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    public ActualAdBanner(int platformId, String adId, int bannerSize, AdStateListener listener) {
        super(1, platformId, adId, listener);
        this.bannerSize = bannerSize;
    }

    @Override
    protected void loadAd(Map<String, Object> localParams) {
        // When the platform is not initialised, no listener or adapter is created: the error is
        // reported and loadAd returns at once.
        if (!AdSdkManager.getInstance().isPlatformInit(platformId)) {
            notifyLoadError(-2004, 0, KeyBuilder.newBuilder("load banner, platform no init platformId = ").append(platformId).toString());
            return;
        }

        // The counters live in this listener, so each loadAd starts them again from zero.
        // successCount and failCount record whether a first load result has arrived, and
        // callbackCount counts onPrepared calls.
        AdLoadListener loadListener = new AdLoadListener() {
            private int successCount = 0;
            private int failCount = 0;
            private int callbackCount = 0;
            @Override
            public void onShowError(int errorCode, int thirdErrorCode, String msg) {
                notifyShowError(errorCode, thirdErrorCode, msg);
            }

            @Override
            public void onLoadError(int errorCode, int thirdErrorCode, String msg) {
                AdLog.e(tag, KeyBuilder.newBuilder("Banner onADPLoadFail Fail, adId : ").append(adId).append(" | errorCode = ").append(errorCode).toString());
                // A failure is reported only if it comes before any success or earlier failure.
                // For example, after one onLoaded, a later refresh failure just raises failCount
                // to 1 and notifies nothing. A first failure with code -1001 also destroys the
                // adapter banner.
                if (successCount == 0 && failCount == 0) {
                    notifyLoadError(errorCode, thirdErrorCode, msg);
                    if (errorCode == -1001) {
                        destroy();
                    }
                }
                failCount++;
            }

            @Override
            public void onPrepared() {
                // The first onPrepared gives notifyPrepared. Each later one counts as an automatic
                // refresh and reaches the state listener only if it implements AdRefreshListener.
                if (callbackCount == 0) {
                    notifyPrepared();
                } else {
                    // 自动刷新回调
                    if (stateListener instanceof AdRefreshListener) {
                        ((AdRefreshListener) stateListener).onAdRefresh(platformId, adId);
                    }
                }

                callbackCount++;
            }

            @Override
            public void onLoaded() {
                KeyBuilder.appendAndLog(KeyBuilder.newBuilder("Banner onADPLoadSuccess : "), adId, tag);
                // The first onLoaded with no earlier failure gives notifyLoaded and sets
                // successCount to 1; the next onLoaded gives notifyReloaded plus onAdRefresh. A
                // first failure followed by onLoaded also takes the reload branch, because
                // failCount is already 1.
                if (successCount == 0 && failCount == 0) {
                    notifyLoaded();
                } else {
                    // 自动刷新成功回调
                    notifyReloaded();

                    if (stateListener instanceof AdRefreshListener) {
                        ((AdRefreshListener) stateListener).onAdRefresh(platformId, adId);
                    }
                }

                successCount++;
            }

            @Override
            public void onClosed() {
                notifyClosed();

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
            public void onRevenue(double revenue) {
                notifyRevenue(revenue);
            }

            @Override
            public void onClicked() {
                notifyClicked();
            }

            @Override
            public void onAdImpression(AdInfo adInfo) {
                notifyAdImpression(adInfo);
            }

        };
        // A missing adapter is reported as a -2007 load error, and adBanner keeps whatever it held
        // before.
        AdAdapterType adapterFactory = AdapterRegistry.getAdapter(platformId);
        if (adapterFactory == null) {
            notifyLoadError(-2007, 0, KeyBuilder.newBuilder("load banner, platform no find platformId = ").append(platformId).toString());
        } else {
            try {
                adBanner = adapterFactory.createBannerAd(loadListener);
                AdLog.d(tag + " load adId : " + adId + " | bannerAdSize : " + bannerSize);
                // The stored local params are used when they are non-null. Platform ids 6 and 19
                // always get the map that buildParams makes from the argument, and so does any
                // platform when getLocalParams is null.
                if (getLocalParams() != null && getPlatformInfo().getPlatformId() != 6 && getPlatformInfo().getPlatformId() != 19) {
                    adBanner.load(adId, bannerSize, getLocalParams());
                } else {
                    Map<String, Object> map = buildParams(localParams);
                    adBanner.load(adId, bannerSize, map);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                notifyLoadError(-2006, 0, "load banner exception, platformId = " + platformId + "error : " + AdUtil.stackTraceToString(e));
            }

        }
    }

    @Override
    public String getMediationAdapterClassName() {
        // Returns null before a banner exists, after destroy, or when the adapter call throws.
        if (adBanner == null) {
            AdLog.d("ShowAdViewBanner getMediationAdapterClassName adBanner == null");
            return null;
        }
        try {
            return adBanner.getMediationAdapterClassName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    @Keep
    public void destroy() {
        // The field is cleared only after adBanner.destroy returns normally, so a repeat call does
        // nothing. If destroy throws, the exception is swallowed and the reference stays.
        try {
            if (adBanner != null) {
                adBanner.destroy();
                adBanner = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always returns this. Show failures arrive only through notifyShowError, and when a banner
     * exists they are raised later on the main thread.
     */
    public ActualAdBanner showBanner(final ViewGroup container, final int bgColor, AdDisplayListener listener) {
        prepareShow();
        this.displayListener = listener;

        if (adBanner != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        container.setBackgroundColor(bgColor);
                        // adBanner is read when the task runs, not when it is posted. If destroy
                        // ran in between, the null access throws and is reported as
                        // ERROR_SHOW_ERROR_NOT_AVAILABLE. A false return from show is reported as
                        // ERROR_SHOW_ERROR_CALL_SHOW_ERROR.
                        if (!adBanner.show(container)) {
                            notifyShowError(OptAdErrorEnum.ERROR_SHOW_ERROR_CALL_SHOW_ERROR.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_CALL_SHOW_ERROR.getMsg());

                        }
                    } catch (Exception e) {
                        notifyShowError(OptAdErrorEnum.ERROR_SHOW_ERROR_NOT_AVAILABLE.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_NOT_AVAILABLE.getMsg());
                    }
                }
            });

        } else {
            notifyShowError(OptAdErrorEnum.ERROR_SHOW_ERROR_IS_NULL.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_IS_NULL.getMsg());
        }
        return this;
    }
}
