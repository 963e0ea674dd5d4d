/*
 * Reports events of an interstitial created by InMobiInterstitialAd.loadAd back to that wrapper;
 * its handlers behave the same as those of InterstitialBidListener. A successful load becomes
 * loaded only when isReady is true. A load failure becomes -1001 with the status code's ordinal
 * and message, dismissal becomes closed, and any reward unlock becomes reward 1. Display becomes
 * shown plus impression and revenue, while will-display, display-failed, left-application and
 * fetch events are only logged.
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

class InterstitialLoadListener extends InterstitialAdEventListener {
    final InMobiInterstitialAd ad;

    /**
     * Holds the wrapper whose tag it logs under and whose notify methods it calls.
     */
    InterstitialLoadListener(InMobiInterstitialAd ad) {
        this.ad = ad;
    }

    /**
     * A load that is not ready is logged and otherwise dropped, with no failure notice to the
     * wrapper.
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
        // Passing the ordinal ties the reported sub-code to the declaration order of the SDK
        // status enum.
        ad.notifyAdLoadFailed(-1001, status.getStatusCode().ordinal(), status.getMessage());
    }

    @Override
    public void onAdDismissed(@NonNull InMobiInterstitial inMobiInterstitial) {
        AdLog.d(ad.tag, "onAdDismissed");
        ad.notifyAdClosed();
    }

    @Override
    public void onRewardsUnlocked(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull Map<Object, Object> map) {
        ad.notifyRewarded(1);
    }

    @Override
    public void onAdClicked(Object val, Map map) {
        InMobiInterstitial inMobiInterstitial = (InMobiInterstitial) val;
        AdLog.d(ad.tag, "onAdClicked " + map.size());
        ad.notifyAdClicked();
    }

    @Override
    public void onAdDisplayed(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull AdMetaInfo info) {
        AdLog.d(ad.tag, "onAdDisplayed");
        ad.notifyAdShown();
        // One AdInfo from the display metadata feeds both impression and revenue, after the shown
        // notice.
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

    @Override
    public void onAdFetchSuccessful(@NonNull Object val, @NonNull AdMetaInfo info) {
        InMobiInterstitial inMobiInterstitial = (InMobiInterstitial) val;
        AdLog.d(ad.tag, "onAdFetchSuccessful with bid " + info.getBid());
    }
}
