package com.jalvator.ads.adapter.inmobi;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cylerix.android.phonecleaner.util.AdUtil;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.core.SdkConfig;
import com.jalvator.ads.mainthread.MainThreadPoster;
import com.jalvator.ads.mainthread.model.AdInfo;
import com.jalvator.ads.optActualAd.impl.AdLoadListener;
import com.jalvator.ads.optActualAd.impl.InterstitialAdImpl;

import java.util.Map;

/**
 * InMobi interstitial slots: loads an InMobiInterstitial (or fills the one fetched by a bid) and
 * shows it over the activity, reporting its events as the rewarded adapter does.
 */
public class InMobiInterstitialAdapter extends InterstitialAdImpl<InMobiInterstitial> {
    private InMobiInterstitial interstitial;

    public InMobiInterstitialAdapter(AdLoadListener adLoadListener) {
        super(adLoadListener);
    }

    @Override
    public void loadAd(final String unitId, Map<String, Object> extra) {
        MainThreadPoster.post(() -> {
            Context context = SdkConfig.getInstance().getContext();
            interstitial = new InMobiInterstitial(context, AdUtil.parseLongOrZero(unitId), new Listener());
            interstitial.load();
        });
    }

    @Override
    public void loadBidAd(String unitId, final BidInfo bidInfo) {
        if (bidInfo.getExtra("bidAd") instanceof InMobiInterstitial) {
            MainThreadPoster.post(() -> {
                interstitial = (InMobiInterstitial) bidInfo.getExtra("bidAd");
                interstitial.setListener(new Listener());
                interstitial.getPreloadManager().load();
            });
        } else {
            notifyAdLoadFailed(-2008, -1, "inmobi load with bid error, load failed");
        }
    }

    @Override
    public boolean showAd(@Nullable Activity activity) {
        if (interstitial == null || !interstitial.isReady()) {
            return false;
        }
        interstitial.show();
        return true;
    }

    @Override
    public void destroy() {
        interstitial = null;
    }

    private class Listener extends InterstitialAdEventListener {
        @Override
        public void onAdLoadSucceeded(@NonNull Object ad, @NonNull AdMetaInfo info) {
            notifyAdLoaded();
        }

        @Override
        public void onAdLoadFailed(Object ad, InMobiAdRequestStatus status) {
            notifyAdLoadFailed(-1001, status.getStatusCode().ordinal(), status.getMessage());
        }

        @Override
        public void onAdDisplayed(@NonNull InMobiInterstitial ad, @NonNull AdMetaInfo info) {
            notifyAdShown();
            AdInfo adInfo = AdUtil.createBidInfo(info, 2);
            notifyAdImpression(adInfo);
            notifyAdRevenue(adInfo);
        }

        @Override
        public void onAdDisplayFailed(@NonNull InMobiInterstitial ad) {
            notifyAdShowFailed(-4002, 0, "inmobi interstitial display failed");
        }

        @Override
        public void onAdClicked(Object ad, Map params) {
            notifyAdClicked();
        }

        @Override
        public void onAdDismissed(@NonNull InMobiInterstitial ad) {
            AdLog.d("InMobiInterstitialAdapter", "onAdDismissed");
            notifyAdClosed();
        }
    }
}
