/*
 * Relays events from an interstitial loaded through the bid path, InMobiInterstitialAd.loadBidAd,
 * to that wrapper. Load success counts only when the interstitial reports ready, and a failure is
 * passed on with -1001 and the status enum's ordinal. Display triggers the shown notice followed
 * by impression and revenue built from the display metadata. Dismissal closes, a reward unlock
 * reports reward 1, and the other events are only logged.
 */
package com.jalvator.ads.adapter.inmobi;

import androidx.annotation.NonNull;

import com.cylerix.android.phonecleaner.util.AdUtil;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.mainthread.model.AdInfo;

import java.util.Map;

class InterstitialBidListener extends InterstitialAdEventListener {

    final InMobiInterstitialAd ad;

    InterstitialBidListener(InMobiInterstitialAd ad) {
        this.ad = ad;
    }

    /**
     * If isReady is false the event is only logged, so the wrapper hears neither loaded nor failed
     * from this call.
     */
    @Override
    public void onAdLoadSucceeded(@NonNull Object val, @NonNull AdMetaInfo info) {
        InMobiInterstitial inMobiInterstitial = (InMobiInterstitial) val;
        AdLog.d(ad.tag, "onAdLoadSuccessful with bid " + info.getBid());
        if (inMobiInterstitial.isReady()) {
            ad.notifyAdLoaded();
        } else {
            AdLog.d(ad.tag, "onAdLoadSuccessful inMobi rewarded not ready");
        }
    }

    @Override
    public void onAdLoadFailed(Object val, InMobiAdRequestStatus status) {
        InMobiInterstitial inMobiInterstitial = (InMobiInterstitial) val;
        AdLog.d(ad.tag, "Unable to load rewarded ad (error message: " + status.getMessage());
        ad.notifyAdLoadFailed(-1001, status.getStatusCode().ordinal(), status.getMessage());
    }

    @Override
    public void onAdDismissed(@NonNull InMobiInterstitial inMobiInterstitial) {
        AdLog.d(ad.tag, "onAdDismissed");
        ad.notifyAdClosed();
    }

    /**
     * The reward map is not read; any unlock reports a reward of 1.
     */
    @Override
    public void onRewardsUnlocked(@NonNull InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
        ad.notifyRewarded(1);
    }

    @Override
    public void onAdClicked(Object val, Map map) {
        InMobiInterstitial inMobiInterstitial = (InMobiInterstitial) val;
        AdLog.d(ad.tag, "onAdClicked " + map.size());
        ad.notifyAdClicked();
    }

    /**
     * Shown is reported first, then impression and revenue share one AdInfo built from this
     * display's metadata.
     */
    @Override
    public void onAdDisplayed(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull AdMetaInfo info) {
        AdLog.d(ad.tag, "onAdDisplayed");
        ad.notifyAdShown();
        AdInfo adInfo = AdUtil.createBidInfo(info, 4);
        ad.notifyAdImpression(adInfo);
        ad.notifyAdRevenue(adInfo);
    }

    @Override
    public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
        AdLog.d(ad.tag, "onAdWillDisplay");

    }

    @Override
    public void onAdDisplayFailed(@NonNull InMobiInterstitial inMobiInterstitial) {
        AdLog.d(ad.tag, "onAdDisplayFailed");
    }

    @Override
    public void onUserLeftApplication(@NonNull InMobiInterstitial inMobiInterstitial) {
        AdLog.d(ad.tag, "onUserWillLeaveApplication");
    }

    /**
     * Fetch success is only logged here; bid prices are reported by InterstitialBidFetchListener.
     */
    @Override
    public void onAdFetchSuccessful(@NonNull Object val, @NonNull AdMetaInfo info) {
        InMobiInterstitial inMobiInterstitial = (InMobiInterstitial) val;
        AdLog.d(ad.tag, "onAdFetchSuccessful with bid " + info.getBid());
    }
}
