/*
 * Loads and shows self-rendered native ads through the AnyThink SDK for BaseNativeAdapter. loadAd
 * builds an ATNative for a placement and starts a request. Its listener keeps the returned
 * NativeAd and reports either loaded, with the eCPM, or failed. showAd then routes the impression,
 * click and close events to the base notify methods and passes the drawing to TopOnNativeRenderer.
 * The atNative and nativeAd fields carry state from load to show, so showAd returns false until a
 * load has stored an ad.
 */
package com.jalvator.ads.adapter.topon;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.anythink.nativead.api.ATNativeEventExListener;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.core.SdkConfig;
import com.jalvator.ads.optActualAd.impl.BaseNativeAdapter;
import com.jalvator.ads.optActualAd.impl.NativeAdConfig;
import com.jalvator.ads.optActualAd.nativeadrender.NativeAdView;

import java.util.Map;

public class TopOnNativeAdapter extends BaseNativeAdapter<ATNative> {
    /**
     * Log tag for load failures.
     */
    private final String tag = TopOnNativeAdapter.class.getSimpleName();

    private ATNative atNative;
    private NativeAd nativeAd;

    public TopOnNativeAdapter(NativeAdConfig config) {
        super(config);
    }

    @Override
    public void destroy() {
        // atNative is cleared only when it holds an ad; the nativeAd field keeps its reference.
        if (atNative != null && atNative.getNativeAd() != null) {
            atNative.getNativeAd().destory();
            atNative = null;
        }
    }

    @Override
    public void loadBidAd(String pid, BidInfo bidInfo) {

    }

    @Override
    public String getBidToken() {
        return null;
    }

    @Override
    public void loadAd(String pid, Map<String, Object> localExtr) {
        Context context = SdkConfig.getInstance().getContext();

        // Each call makes a new ATNative and overwrites the field. The listener reads the field,
        // so it sees whichever instance is current when a callback fires.
        atNative = new ATNative(context, pid, new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoaded() {
                if (null != atNative) {
                    nativeAd = atNative.getNativeAd();
                }
                // Express ads are rejected because TopOnNativeRenderer needs the ad's material to
                // fill its own views; it also refuses express ads.
                if (null == atNative || null == nativeAd || nativeAd.isNativeExpress()) {
                    notifyAdLoadFailed(-9999, 0, "failedToReceiveAd");
                    return;
                }
                // eCPM is set before notifyAdLoaded so listeners see the price when told the ad is
                // ready. A null adInfo leaves it unset.
                ATAdInfo adInfo = nativeAd.getAdInfo();
                if (adInfo != null) {
                    setEcpm(adInfo.getEcpm());
                }
                notifyAdLoaded();
            }

            @Override
            public void onNativeAdLoadFail(AdError adError) {
                // -100 stands when there is no error or its code is not numeric: code "3001" gives
                // 3001, while "abc" leaves -100.
                int code = -100;
                if (null != adError) {
                    String aerr = adError.getCode();
                    AdLog.e(tag, "failedToReceiveAd = errorCode:" + aerr);
                    try {
                        code = Integer.parseInt(aerr);
                    } catch (Exception ignored) {
                    }
                }
                notifyAdLoadFailed(-1001, code, "failedToReceiveAd");
            }
        });

        // The listener is attached in the constructor before the request, and results arrive later
        // through its callbacks.
        atNative.makeAdRequest();
    }

    @Override
    public boolean showAd(NativeAdView nativeAdView) {
        // Without a loaded ad nothing is rendered and showAd returns false.
        if (nativeAd != null) {
            // The event listeners are attached on every show, before rendering. Impressions and
            // clicks reach the base class; the video and deeplink callbacks have empty bodies.
            nativeAd.setNativeEventListener(new ATNativeEventExListener() {
                @Override
                public void onAdImpressed(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
                    notifyAdImpression();
                }

                @Override
                public void onAdClicked(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
                    notifyAdClicked();
                }

                @Override
                public void onAdVideoStart(ATNativeAdView atNativeAdView) {

                }

                @Override
                public void onAdVideoEnd(ATNativeAdView atNativeAdView) {

                }

                @Override
                public void onAdVideoProgress(ATNativeAdView atNativeAdView, int i) {

                }

                @Override
                public void onDeeplinkCallback(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo, boolean success) {
                }
            });
            // The close button on the ad is reported as a close.
            nativeAd.setDislikeCallbackListener(new ATNativeDislikeListener() {
                @Override
                public void onAdCloseButtonClick(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
                    notifyAdClosed();
                }
            });
            // showAd returns whatever render returns.
            TopOnNativeRenderer topOnNativeRenderer = new TopOnNativeRenderer(nativeAd);
            return topOnNativeRenderer.render(nativeAdView);
        }
        return false;
    }
}
