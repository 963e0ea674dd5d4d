/* Stand-in for the ironSource SDK (demand-only mode): no network is reached; ads are local placeholders (see com.standin.ads.PlaceholderAd). */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;
import com.standin.ads.PlaceholderAd;

import java.util.HashSet;
import java.util.Set;

/** Demand-only mode: each instance id loads and shows on its own; results go to the global listeners. */
public class IronSource {
    public enum AD_UNIT {
        INTERSTITIAL,
        REWARDED_VIDEO,
        BANNER
    }

    private static ISDemandOnlyInterstitialListener interstitialListener;
    private static ISDemandOnlyRewardedVideoListener rewardedListener;
    private static final Set<String> readyInterstitials = new HashSet<>();
    private static String appKey;

    public static void shouldTrackNetworkState(Context context, boolean track) {
    }

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        rewardedListener = listener;
    }

    public static void initISDemandOnly(Context context, String key, AD_UNIT... units) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        appKey = key;
    }

    public static void loadISDemandOnlyInterstitial(Activity activity, final String instanceId) {
        PlaceholderAd.trackActivities(activity);
        PlaceholderAd.post(() -> {
            if (interstitialListener == null) {
                return;
            }
            if (PlaceholderAd.canFill(instanceId)) {
                readyInterstitials.add(instanceId);
                interstitialListener.onInterstitialAdReady(instanceId);
            } else {
                interstitialListener.onInterstitialAdLoadFailed(instanceId, new IronSourceError(509, "No ads to show"));
            }
        });
    }

    public static boolean isISDemandOnlyInterstitialReady(String instanceId) {
        return readyInterstitials.contains(instanceId);
    }

    public static void showISDemandOnlyInterstitial(final String instanceId) {
        Activity activity = PlaceholderAd.currentActivity();
        if (!readyInterstitials.remove(instanceId) || activity == null) {
            if (interstitialListener != null) {
                interstitialListener.onInterstitialAdShowFailed(instanceId, new IronSourceError(509, "No ads to show"));
            }
            return;
        }
        PlaceholderAd.showFullScreen(activity, () -> interstitialListener.onInterstitialAdOpened(instanceId),
                () -> interstitialListener.onInterstitialAdClicked(instanceId),
                () -> interstitialListener.onInterstitialAdClosed(instanceId));
    }

    public static void loadISDemandOnlyRewardedVideo(Activity activity, final String instanceId) {
        PlaceholderAd.trackActivities(activity);
        PlaceholderAd.post(() -> {
            if (rewardedListener == null) {
                return;
            }
            if (PlaceholderAd.canFill(instanceId)) {
                rewardedListener.onRewardedVideoAdLoadSuccess(instanceId);
            } else {
                rewardedListener.onRewardedVideoAdLoadFailed(instanceId, new IronSourceError(509, "No ads to show"));
            }
        });
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        PlaceholderAd.trackActivities(activity);
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(final IronSourceBannerLayout layout) {
        PlaceholderAd.post(() -> {
            BannerListener listener = layout.getBannerListener();
            if (listener == null) {
                return;
            }
            layout.removeAllViews();
            View view = PlaceholderAd.bannerView(layout.getContext());
            view.setOnClickListener(v -> listener.onBannerAdClicked());
            layout.addView(view);
            listener.onBannerAdLoaded();
        });
    }

    public static void destroyBanner(IronSourceBannerLayout layout) {
        layout.removeAllViews();
        layout.setBannerListener(null);
    }
}
