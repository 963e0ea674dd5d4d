package com.jalvator.ads.adapter.admob;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.core.SdkConfig;
import com.jalvator.ads.mainthread.MainThreadPoster;
import com.jalvator.ads.mainthread.model.AdInfo;
import com.jalvator.ads.optActualAd.impl.AdLoadListener;
import com.jalvator.ads.optActualAd.impl.InterstitialAdImpl;

import java.util.Map;

/**
 * AdMob interstitial. Loads on the main thread; the loaded ad reports its show, click, close and
 * paid events through InterstitialCallback.
 */
public class AdMobInterstitial extends InterstitialAdImpl<InterstitialAd> {
    final String tag = AdMobInterstitial.class.getSimpleName();
    InterstitialAd interstitialAd;

    public AdMobInterstitial(AdLoadListener adLoadListener) {
        super(adLoadListener);
    }

    @Override
    public void loadAd(String adId, Map<String, Object> extra) {
        MainThreadPoster.post(() -> new Loader(this, adId).load());
    }

    @Override
    public void loadBidAd(String adId, BidInfo bidInfo) {
    }

    @Override
    public boolean showAd(@Nullable Activity activity) {
        if (interstitialAd == null || activity == null) {
            return false;
        }
        interstitialAd.show(activity);
        return true;
    }

    @Override
    public String getMediationAdapterClassName() {
        if (interstitialAd == null || interstitialAd.getResponseInfo() == null) {
            return null;
        }
        return interstitialAd.getResponseInfo().getMediationAdapterClassName();
    }

    @Override
    public void destroy() {
        interstitialAd = null;
    }

    /** One load of an ad unit. */
    static class Loader {
        final AdMobInterstitial adapter;
        final String adId;

        Loader(AdMobInterstitial adapter, String adId) {
            this.adapter = adapter;
            this.adId = adId;
        }

        void load() {
            InterstitialAd.load(SdkConfig.getInstance().getContext(), adId, new AdRequest.Builder().build(),
                    new LoadCallback(this));
        }

        static class LoadCallback extends InterstitialAdLoadCallback {
            final Loader loader;

            LoadCallback(Loader loader) {
                this.loader = loader;
            }

            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                final AdMobInterstitial adapter = loader.adapter;
                adapter.interstitialAd = ad;
                ad.setFullScreenContentCallback(new InterstitialCallback(this));
                ad.setOnPaidEventListener(adValue -> {
                    final AdInfo adInfo = AdMobUtil.createAdInfo(2, adValue, ad.getResponseInfo());
                    adapter.trackRevenue(adInfo);
                    adapter.notifyAdRevenue(adInfo);
                });
                adapter.notifyAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                AdLog.e(loader.adapter.tag, "Interstitial onAdFailedToLoad errorMsg = " + loadAdError);
                loader.adapter.notifyAdLoadFailed(-1001, loadAdError.getCode(), loadAdError.toString());
            }
        }
    }
}
