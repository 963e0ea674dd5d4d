/*
 * Banner adapter around an AdMob AdView. loadAd runs on the main thread: it destroys any earlier
 * view, builds a new one sized from the bannerSize code, routes the view's load, click and close
 * events and paid events to this adapter's notify methods, and then requests an ad. showAd places
 * the stored view into a container, sized to match the size chosen at load time. destroy releases
 * the view, and showAd returns false after that.
 */
package com.jalvator.ads.adapter.admob;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.cylerix.android.phonecleaner.util.AdUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.jalvator.ads.mainthread.model.AdInfo;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.core.SdkConfig;
import com.jalvator.ads.optActualAd.impl.AdsBanner;
import com.jalvator.ads.optActualAd.impl.AdLoadListener;

import java.util.Map;

public class AdMobBanner extends AdsBanner<AdView> {
    private final String tag = AdMobBanner.class.getSimpleName();
    /**
     * Holds the view from the most recent loadAd. It is null before the first load and after
     * destroy.
     */
    private AdView adView;
    /**
     * -1 until the first loadAd. showAd compares it with 1002 to choose the fixed 300x250 layout.
     */
    private int bannerSize = -1;
    Handler mainHandler;

    public AdMobBanner(AdLoadListener adLoadListener) {
        super(adLoadListener);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public String getMediationAdapterClassName() {
        return null;
    }

    @Override
    public void loadBidAd(String adId, int bannerSize, BidInfo bidInfo) {}

    @Override
    public void loadAd(String adId, int bannerSize, Map<String, Object> map) {
        // The view is created, configured and loaded inside this posted task, so the fields below
        // change on the main thread, after loadAd has returned.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Context context = SdkConfig.getInstance().getContext();
                // Destroys the previous view so that a reload does not leave two AdViews alive.
                if (AdMobBanner.this.adView != null) {
                    AdMobBanner.this.adView.destroy();
                }
                final AdView adView = new AdView(context);
                AdMobBanner.this.adView = adView;
                // The size is stored here so that showAd uses the same size decision as the load.
                AdMobBanner.this.bannerSize = bannerSize;
                AdSize adSize;
                // 1002 is the medium rectangle (300x250) banner size
                if (bannerSize == 1002) {
                    adSize = AdSize.MEDIUM_RECTANGLE;
                } else {
                    // Any other size gets an anchored adaptive banner as wide as the screen.
                    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    DisplayMetrics outMetrics = new DisplayMetrics();
                    // Falls back to the resource display metrics when no WindowManager is
                    // available.
                    if (windowManager != null) {
                        windowManager.getDefaultDisplay().getMetrics(outMetrics);
                    } else {
                        outMetrics = context.getResources().getDisplayMetrics();
                    }
                    // Converts pixels to dp, truncating. For example, 1080 px at density 2.75 is
                    // 392.7, which gives a width of 392.
                    final int width = (int) (outMetrics.widthPixels / outMetrics.density);
                    // The adaptive height is chosen by the SDK for that dp width in the current
                    // orientation.
                    adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, width);
                }

                adView.setAdSize(adSize);
                adView.setAdUnitId(adId);
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        AdMobBanner.this.notifyAdClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Code to be executed when an ad request fails.
                        AdLog.e(tag, "BannerAd Load Fail, errorMsg = " + loadAdError.toString());
                        String msg = "AdMob no msg, " + "BannerAd Load Fail, errorMsg = " + loadAdError.toString();
                        // -1001 is this adapter's load-failure code, and the SDK's own error code
                        // is passed alongside it.
                        AdMobBanner.this.notifyAdLoadFailed(-1001, loadAdError.getCode(), msg);
                    }

                    @Override
                    public void onAdLoaded() {
                        // Code to be executed when an ad finishes loading.
                        try {
                            // The response info is read only for logging. An exception here is
                            // logged, and the load is still reported below.
                            if (AdMobBanner.this.adView.getResponseInfo() == null) {
                                AdLog.d(tag, "onAdLoaded success. Mediation:" + null);
                            } else {
                                AdLog.d(tag, "onAdLoaded success. Mediation:" + AdMobBanner.this.adView.getResponseInfo().getMediationAdapterClassName());
                            }
                        } catch (Exception e) {
                            AdLog.d(tag, "onAdLoaded success Exception. " + e.getMessage());
                            e.printStackTrace();
                        }
                        AdMobBanner.this.notifyAdLoaded();
                    }

                    @Override
                    public void onAdOpened() {
                        // Code to be executed when an ad opens an overlay that
                        // covers the screen.
                        AdMobBanner.this.notifyAdClicked();
                    }
                });
                // Captures the local adView, so revenue from this view is reported even after a
                // reload replaces the field. AdMobUtil receives format argument 1.
                adView.setOnPaidEventListener(adValue -> {
                    final AdInfo adInfo = AdMobUtil.createAdInfo(1, adValue, adView.getResponseInfo());
                    AdMobBanner.this.trackRevenue(adInfo);
                    AdMobBanner.this.notifyAdRevenue(adInfo);
                });
                // A synchronous throw from loadAd is reported as failure -2006 with SDK code 0,
                // and the inner try keeps a failing listener from escaping this task.
                try {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    adView.loadAd(adRequest);
                } catch (Throwable throwable) {
                    try {
                        AdMobBanner.this.notifyAdLoadFailed(-2006, 0, "load banner exception, platformId = 4error : " + AdUtil.stackTraceToString(throwable));
                    } catch (Throwable ignored) { }
                }
            }
        });
    }

    @Override
    public boolean showAd(ViewGroup viewGroup) {
        // Removes every existing child first, so the container holds only this banner. 1002 gets
        // 300x250 dp converted to pixels, and any other size uses addView's default layout.
        if (null != adView) {
            viewGroup.removeAllViews();
            if (bannerSize == 1002) {
                viewGroup.addView(adView, AdUtil.dipToPx(300.0F), AdUtil.dipToPx(250.0F));
            } else {
                viewGroup.addView(adView);
            }
            // Shown is reported when the view is attached. No impression callback from AdMob is
            // used.
            notifyAdShown();
            AdLog.d(tag, "show");
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void destroy() {
        // Safe to call repeatedly; after it, showAd returns false until the next load finishes its
        // posted task.
        if (null != adView) {
            adView.destroy();
            adView = null;
        }
    }
}
