/*
 * Reward-video adapter backed by an InMobiInterstitial, used by InMobiAdFactory for rewarded
 * requests. loadAd creates a new interstitial with an InterstitialLoadListener and loads it.
 * loadBidAd reuses the interstitial fetched during bidding, attaches an InterstitialBidListener
 * and loads through the preload manager. Both run on the main thread via MainThreadPoster, and
 * both listeners log under this class's simple name.
 */
package com.jalvator.ads.adapter.inmobi;

import android.content.Context;

import com.cylerix.android.phonecleaner.util.AdUtil;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.core.SdkConfig;
import com.jalvator.ads.mainthread.MainThreadPoster;
import com.jalvator.ads.optActualAd.impl.AdLoadListener;
import com.jalvator.ads.optActualAd.impl.BaseRewardVideoAdapter;

import java.util.Map;

public class InMobiInterstitialAd extends BaseRewardVideoAdapter<InMobiInterstitial> {
    private InMobiInterstitial interstitial;
    // Kept as a field so the bid listener stays referenced while the ad loads
    private InterstitialAdEventListener listener;
    /**
     * Log tag read by both listener classes.
     */
    final String tag = InMobiInterstitialAd.class.getSimpleName();

    public InMobiInterstitialAd(AdLoadListener adLoadListener) {
        super(adLoadListener);
    }

    @Override
    public String getExtraInfo() {
        return null;
    }

    /**
     * Only drops the reference to the interstitial; no SDK call is made on it.
     */
    @Override
    public void destroy() {
        if (this.interstitial != null) {
            this.interstitial = null;
        }

    }

    @Override
    public void loadAd(final String unitId, final Map<String, Object> map) {
        MainThreadPoster.post(new Runnable() {
            public void run() {
                Context context = SdkConfig.getInstance().getContext();
                // The listener is passed to the constructor, so it is in place before load() runs.
                interstitial = new InMobiInterstitial(context, AdUtil.parseLongOrZero(unitId), new InterstitialLoadListener(InMobiInterstitialAd.this));
                interstitial.load();
            }
        });
    }

    @Override
    public void loadBidAd(final String unitId, final BidInfo bidInfo) {
        // The instanceof test also covers null. Without an InMobiInterstitial under bidAd, the
        // failure is reported right away with -2008.
        if (bidInfo.getExtra("bidAd") != null && bidInfo.getExtra("bidAd") instanceof InMobiInterstitial) {
            MainThreadPoster.post(new Runnable() {
                public void run() {
                    interstitial = (InMobiInterstitial) bidInfo.getExtra("bidAd");
                    listener = new InterstitialBidListener(InMobiInterstitialAd.this);
                    interstitial.setListener((InterstitialAdEventListener) listener);
                    interstitial.getPreloadManager().load();
                }
            });
        } else {
            notifyAdLoadFailed(-2008, -1, "inmobi load with bid error, load failed");
        }
    }
}
