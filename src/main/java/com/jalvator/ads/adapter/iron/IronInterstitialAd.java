/*
 * Loads and shows one ironSource demand-only interstitial, identified by its instance id. loadAd
 * finds the shared IronAdPlatform, refuses ids still marked loaded, registers a per-id listener
 * with it and asks the SDK to load. The platform's forwarder relays SDK events to that listener,
 * which marks the id loaded when it is ready and unmarks it on close or show failure. showAd uses
 * the id stored by the last load, and destroy drops both the mark and the listener so another
 * object can load that id.
 */
package com.jalvator.ads.adapter.iron;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.core.SdkConfig;
import com.jalvator.ads.manager.AdCacheManager;
import com.jalvator.ads.optActualAd.impl.AdImpl;
import com.jalvator.ads.optActualAd.impl.AdLoadListener;
import com.jalvator.ads.optActualAd.impl.InterstitialAdImpl;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;

import java.util.Map;

public class IronInterstitialAd extends InterstitialAdImpl<String> {
    /**
     * log tag
     */
    private final String TAG = IronInterstitialAd.class.getSimpleName();

    /**
     * Stays empty until a load gets past the platform and Activity checks, and showAd treats empty
     * as not ready.
     */
    private String adId = "";

    public IronInterstitialAd(AdLoadListener adLoadListener) {
        super(adLoadListener);
    }

    @Override
    public void destroy() {
        // Looks the platform up by the same id 7 it reports. If no IronAdPlatform is found,
        // nothing is released.
        AdImpl adImpl = AdCacheManager.getInstance().getAdImpl(7);
        if (adImpl instanceof IronAdPlatform){
            ((IronAdPlatform) adImpl).removeLoaded(adId);
            ((IronAdPlatform) adImpl).removeInterstitialListener(adId);
        }
    }

    @Override
    public void loadAd(String adId, Map<String, Object> extra) {
        AdImpl adImpl = AdCacheManager.getInstance().getAdImpl(7);
        // The platform check runs first, so a missing platform yields -2007 even when there is
        // also no Activity.
        if (!(adImpl instanceof IronAdPlatform)){
            notifyAdLoadFailed(-2007, -1, "IronInterstitial : adPlatform error");
            return;
        }
        Activity activity = SdkConfig.getInstance().getCurrentActivity();
        if (activity != null) {
            // Stored before the loaded check, so a rejected duplicate load still changes the id
            // that showAd and destroy act on.
            this.adId = adId;
            IronAdPlatform adPlatform = (IronAdPlatform) adImpl;
            // An id stays marked from ready until close, show failure or release. Loading it again in that
            // window fails with -2009 and the SDK is not called.
            if (adPlatform.isLoaded(adId)){
                // this adId is already loaded
                AdLog.d(TAG, " ad has loaded adId : " + adId);
                notifyAdLoadFailed(-2009, 0, "load interstitial exception, platformId = 7error : ad has loaded adId : " + adId);
                return;
            }
            // Replaces any listener the platform already holds for this id.
            adPlatform.setInterstitialListener(adId, new ISDemandOnlyInterstitialListener() {
                @Override
                public void onInterstitialAdReady(String instanceId) {
                    // Uses this load's adId argument, while the close handler below reads the
                    // field, which a later load on the same object may change.
                    adPlatform.markLoaded(adId);
                    notifyAdLoaded();
                }

                @Override
                public void onInterstitialAdShowFailed(String instanceId, IronSourceError ironSourceError) {
                    AdLog.e(TAG, "onInterstitialAdShowFailed:");
                    // Clears the loaded mark so the same id can load again.
                    adPlatform.removeLoaded(adId);
                    // A null error skips the show-failure notification. Only the log line is
                    // written and the mark cleared.
                    if (ironSourceError != null)
                        notifyAdShowFailed(-4001, ironSourceError.getErrorCode(), TAG + " | adId = " + adId + " | " + ironSourceError.getErrorMessage());
                }

                @Override
                public void onInterstitialAdClicked(String instanceId) {
                    notifyAdClicked();
                }

                @Override
                public void onInterstitialAdLoadFailed(String instanceId, IronSourceError ironSourceError) {
                    AdLog.e(TAG, "onInterstitialAdLoadFailed:" + ironSourceError.getErrorCode() + " && msg=" + ironSourceError.getErrorMessage());
                    // A load failure leaves the id unmarked, so it can be requested again right
                    // away.
                    notifyAdLoadFailed(-1001, ironSourceError.getErrorCode(), ironSourceError.getErrorMessage());
                }

                @Override
                public void onInterstitialAdOpened(String instanceId) {
                    // Opening counts as both a show and an impression.
                    notifyAdShown();
                    notifyAdImpression();
                }

                @Override
                public void onInterstitialAdClosed(String instanceId) {
                    // Fetches the platform again instead of using adPlatform, then clears the mark
                    // so the id can be reloaded.
                    AdImpl adImpl = AdCacheManager.getInstance().getAdImpl(7);
                    if (adImpl instanceof IronAdPlatform){
                        ((IronAdPlatform) adImpl).removeLoaded(IronInterstitialAd.this.adId);
                    }
                    notifyAdClosed();
                }
            });
            // The result does not come from this call; it arrives later through
            // IronInterstitialForwarder to the listener registered above.
            IronSource.loadISDemandOnlyInterstitial(activity,adId);
        } else {
            notifyAdLoadFailed(OptAdErrorEnum.ERROR_LOAD_CONTEXT_MUST_ACTIVITY.getCode(), -1,
                    OptAdErrorEnum.ERROR_LOAD_CONTEXT_MUST_ACTIVITY.getMsg());
        }
    }

    @Override
    public String getMediationAdapterClassName() {
        return null;
    }

    @Override
    public void loadBidAd(String adId, BidInfo bidInfo) {

    }

    @Override
    public boolean showAd(@Nullable Activity activity) {
        // Shows only when a load has set adId and the SDK reports that id ready; otherwise it
        // returns false and the SDK is not called. The activity argument is not used, since the
        // SDK show call takes only the id.
        if (!TextUtils.isEmpty(adId) && IronSource.isISDemandOnlyInterstitialReady(adId)){
            IronSource.showISDemandOnlyInterstitial(adId);
            return true;
        }
        return false;
    }
}
