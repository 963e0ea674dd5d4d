/*
 * Native adapter built on AdMob's AdLoader. loadAd reads an optional content URL from the extras
 * map, then on the main thread builds a loader whose callbacks keep the newest ad in nativeAd,
 * queue any ad it displaces, report revenue per ad, and turn AdMob's click, open, close and
 * impression events into this adapter's notifications. showAd hands the current nativeAd to
 * AdMobNativeRenderer, and destroy releases the current and queued ads.
 */
package com.jalvator.ads.adapter.admob;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.jalvator.ads.mainthread.model.AdInfo;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.core.SdkConfig;
import com.jalvator.ads.optActualAd.impl.BaseNativeAdapter;
import com.jalvator.ads.optActualAd.impl.NativeAdConfig;
import com.jalvator.ads.optActualAd.nativeadrender.NativeAdView;

import java.util.LinkedList;
import java.util.Map;
import java.util.UUID;

/**
 * Native adapter. The last loaded ad becomes nativeAd, and earlier ones queue in pendingAds, each
 * with a random UUID at the same index in pendingUuids.
 */
public class AdMobNative extends BaseNativeAdapter<NativeAd> {
    private final String tag = AdMobNative.class.getSimpleName();

    /**
     * Public and read by showAd. It is null until the first ad loads and again after destroy.
     */
    public NativeAd nativeAd;
    /**
     * Ads displaced by newer loads. Nothing here reads them again until destroy releases them.
     */
    private final LinkedList<NativeAd> pendingAds = new LinkedList<>();
    private final LinkedList<UUID> pendingUuids = new LinkedList<>();
    Handler mainHandler;

    public AdMobNative(NativeAdConfig nativeAdConfig) {
        super(nativeAdConfig);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void destroy() {
        // Destroys the current ad first, then every queued one, and finally empties both lists.
        try {
            if (nativeAd != null) {
                nativeAd.destroy();
                nativeAd = null;
            }
            for (NativeAd ad : pendingAds) {
                ad.destroy();
            }
            pendingAds.clear();
            pendingUuids.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getMediationAdapterClassName() {
        // Returns null with no loaded ad, with no response info, or when the lookup throws.
        if (null == nativeAd) {
            return null;
        }
        try {
            if (null != nativeAd.getResponseInfo()) {
                return nativeAd.getResponseInfo().getMediationAdapterClassName();
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void loadBidAd(String adId, BidInfo bidInfo) {}

    @Override
    public void loadAd(String adId, Map<String, Object> map) {
        // Starts as "". A missing key yields null, and a non-String value throws, which is ignored
        // and leaves "". Both null and "" lead to a request without a content URL.
        String contentUrl = "";
        try {
            if (map != null)
                contentUrl = (String) map.get("arg_ad_content_url");
        } catch (Exception ignored) { }
        AdLog.d(tag, "NativeAd contentUrl:" + contentUrl);
        // Copied into an effectively final local so that the posted runnable can capture it.
        final String capturedUrl = contentUrl;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Context context = SdkConfig.getInstance().getContext();

                AdLoader.Builder builder = new AdLoader.Builder(context, adId)
                        .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                            @Override
                            public void onNativeAdLoaded(NativeAd ad) {
                                // Called when a native ad is loaded into an AdLoader.
                                AdLog.d(tag, "NativeAd Loaded");
                                // The newest ad fills nativeAd, and the one it replaces queues until
                                // destroy. notifyAdLoaded fires for every ad.
                                if (nativeAd != null) {
                                    pendingAds.add(nativeAd);
                                    pendingUuids.add(UUID.randomUUID());
                                }
                                nativeAd = ad;
                                // Bound to this particular ad, not to the field, so an ad that is
                                // later queued still reports revenue with its own response info.
                                // AdMobUtil receives format argument 3.
                                ad.setOnPaidEventListener(adValue -> {
                                    final AdInfo adInfo = AdMobUtil.createAdInfo(3, adValue, ad.getResponseInfo());
                                    trackRevenue(adInfo);
                                    notifyAdRevenue(adInfo);
                                });

                                notifyAdLoaded();
                            }
                        })
                        .withAdListener(new AdListener() {
                            // Keeps a click from being reported twice. Click then open gives one
                            // notifyAdClicked, while open without a prior click reports the click
                            // itself. Close and impression reset it.
                            boolean clicked = false;

                            @Override
                            public void onAdClicked() {
                                clicked = true;
                                AdMobNative.this.notifyAdClicked();
                            }

                            @Override
                            public void onAdClosed() {
                                clicked = false;
                                AdMobNative.this.notifyAdClosed();
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                super.onAdFailedToLoad(loadAdError);
                                AdLog.e(tag, "NativeAd onAdFailedToLoad errorMsg = " + loadAdError.toString() + ", adId:" + adId);
                                // Reported with the same -1001 code that the banner adapter uses
                                // for load failures, together with AdMob's code.
                                AdMobNative.this.notifyAdLoadFailed(-1001, loadAdError.getCode(), loadAdError.toString());
                            }

                            @Override
                            public void onAdImpression() {
                                clicked = false;
                                AdMobNative.this.notifyAdShown();
                            }

                            @Override
                            public void onAdOpened() {
                                if (!clicked) {
                                    AdMobNative.this.notifyAdClicked();
                                }
                                clicked = false;
                                AdMobNative.this.notifyAdOpened();
                            }
                        });
                AdLoader loader = builder.build();

                AdRequest request;
                // The content URL is set only when it is non-null and non-empty.
                if (capturedUrl != null && !capturedUrl.isEmpty()) {
                    request = new AdRequest.Builder()
                            .setContentUrl(capturedUrl)
                            .build();
                } else {
                    request = new AdRequest.Builder().build();
                }
                loader.loadAd(request);
            }
        });
    }

    @Override
    public boolean showAd(NativeAdView adView) {
        // Returns false for a null view or a view with no context. Otherwise it returns whatever
        // the renderer reports for the current nativeAd.
        if (null != adView && null != adView.getContext()) {
            return new AdMobNativeRenderer(nativeAd).render(adView);
        }
        return false;
    }
}
