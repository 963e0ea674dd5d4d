/*
 * Forwards InMobi banner events to an InMobiBannerAd on the bid load path, matching the inline
 * listener that InMobiBannerAd.loadAd uses. Load success saves the AdMetaInfo into the wrapper's
 * metaInfo before notifying loaded, so a later showAd can report impression and revenue. Failures,
 * clicks and dismissals map to the wrapper's notify methods, and the remaining events are only
 * logged.
 */
package com.jalvator.ads.adapter.inmobi;

import androidx.annotation.NonNull;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.listeners.BannerAdEventListener;
import com.jalvator.ads.admanager.log.AdLog;

import java.util.Map;

class InMobiBannerListener extends BannerAdEventListener {
    final InMobiBannerAd banner;

    InMobiBannerListener(InMobiBannerAd mobSdk) {
        super();
        this.banner = mobSdk;
    }

    @Override
    public void onAdClicked(@NonNull Object val, @NonNull Map map) {
        InMobiBanner inMobiBanner = (InMobiBanner) val;
        AdLog.d("m", "onAdClicked");
        banner.notifyAdClicked();
    }

    /**
     * Writes metaInfo before notifyAdLoaded so it is already in place for any showAd that follows
     * the loaded notice.
     */
    @Override
    public void onAdLoadSucceeded(@NonNull Object val, @NonNull AdMetaInfo info) {
        InMobiBanner inMobiBanner = (InMobiBanner) val;
        AdLog.d("m", "onAdLoadSucceeded with bid " + info.getBid());
        banner.metaInfo = info;
        banner.notifyAdLoaded();

    }

    /**
     * Notifies the native app that user's action on an InMobi ad
     * has resulted in the ad or landing page being closed thereby returning
     * the user to the native app.
     *
     * @param inMobiBanner reference to the ad.
     */
    @Override
    public void onAdDismissed(@NonNull InMobiBanner inMobiBanner) {
        AdLog.d("m", "onAdDismissed");
        banner.notifyAdClosed();
    }

    /**
     * Display is only logged; the shown notice comes from InMobiBannerAd.showAd instead.
     */
    @Override
    public void onAdDisplayed(@NonNull InMobiBanner inMobiBanner) {
        AdLog.d("m", "onAdDisplayed");
    }

    /**
     * Uses the same -1001 code that InMobiBannerAd.loadAd reports, and passes the SDK status enum
     * by ordinal.
     */
    @Override
    public void onAdLoadFailed(@NonNull Object val, @NonNull InMobiAdRequestStatus status) {
        InMobiBanner inMobiBanner = (InMobiBanner) val;
        AdLog.d("m", "Banner ad failed to load with error: " + status.getMessage());
        banner.notifyAdLoadFailed(-1001, status.getStatusCode().ordinal(), status.getMessage());

    }

    @Override
    public void onRewardsUnlocked(@NonNull InMobiBanner inMobiBanner, @NonNull Map<Object, Object> map) {
        AdLog.d("m", "onRewardsUnlocked");
    }

    @Override
    public void onUserLeftApplication(@NonNull InMobiBanner inMobiBanner) {
        AdLog.d("m", "onUserLeftApplication");
    }
}
