package com.jalvator.ads.adapter.admob;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.core.SdkConfig;
import com.jalvator.ads.mainthread.MainThreadPoster;
import com.jalvator.ads.mainthread.model.AdInfo;
import com.jalvator.ads.optActualAd.impl.AdLoadListener;
import com.jalvator.ads.optActualAd.impl.BaseRewardVideoAdapter;

import java.util.Map;

/**
 * AdMob RewardedAd: loaded on the main thread; its paid events are reported as revenue.
 */
public class AdMobRewardedVideo extends BaseRewardVideoAdapter<RewardedAd> {
    private RewardedAd ad;

    public AdMobRewardedVideo(AdLoadListener adLoadListener) {
        super(adLoadListener);
    }

    @Override
    public void loadAd(String adId, Map<String, Object> extra) {
        MainThreadPoster.post(() -> RewardedAd.load(SdkConfig.getInstance().getContext(), adId,
                new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull RewardedAd loaded) {
                        ad = loaded;
                        loaded.setOnPaidEventListener(adValue -> {
                            final AdInfo adInfo = AdMobUtil.createAdInfo(4, adValue, loaded.getResponseInfo());
                            trackRevenue(adInfo);
                            notifyAdRevenue(adInfo);
                        });
                        notifyAdLoaded();
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        notifyAdLoadFailed(-1001, loadAdError.getCode(), loadAdError.toString());
                    }
                }));
    }

    @Override
    public void loadBidAd(String adId, BidInfo bidInfo) {
    }

    @Override
    public void destroy() {
        ad = null;
    }
}
