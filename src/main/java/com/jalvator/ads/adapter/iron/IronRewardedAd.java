/*
 * Loads ironSource demand-only rewarded video for one instance id and reports its events,
 * including the reward, to the base adapter. The flow matches the interstitial adapter: loadAd
 * checks for the shared IronAdPlatform and a current Activity, rejects ids still marked loaded,
 * registers a per-id listener and starts the SDK load. The platform's rewarded forwarder then
 * delivers SDK events back to that listener. Bidding loads do nothing.
 */
package com.jalvator.ads.adapter.iron;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.core.SdkConfig;
import com.jalvator.ads.manager.AdCacheManager;
import com.jalvator.ads.optActualAd.impl.AdImpl;
import com.jalvator.ads.optActualAd.impl.AdLoadListener;
import com.jalvator.ads.optActualAd.impl.BaseRewardVideoAdapter;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;

import java.util.Map;

public class IronRewardedAd extends BaseRewardVideoAdapter<Object> {
    /**
     * log tag
     */
    private final String TAG = IronRewardedAd.class.getSimpleName();

    public IronRewardedAd(AdLoadListener adLoadListener) {
        super(adLoadListener);
    }

    /**
     * Set by each load that passes the platform and Activity checks. destroy and the close handler
     * act on this value, not on the load argument.
     */
    private String adId = "";

    @Override
    public void destroy() {
        // After this, the forwarder ignores later SDK events for the id. The loaded mark is
        // cleared here as well, since the close callback can no longer arrive.
        AdImpl adImpl = AdCacheManager.getInstance().getAdImpl(7);
        // With no IronAdPlatform found, neither the listener nor the mark is removed.
        if (adImpl instanceof IronAdPlatform){
            ((IronAdPlatform) adImpl).removeRewardedListener(adId);
            ((IronAdPlatform) adImpl).removeLoaded(adId);
        }
    }


    @Override
    public void loadBidAd(String adId, BidInfo bidInfo) {

    }

    @Override
    public void loadAd(String adId, Map<String, Object> extra) {
        AdImpl adImpl = AdCacheManager.getInstance().getAdImpl(7);
        // Returns -2007 when no IronAdPlatform is found; this check runs before the Activity
        // check.
        if (!(adImpl instanceof IronAdPlatform)){
            notifyAdLoadFailed(-2007, -1, "IronReward : adPlatform error");
            return;
        }
        Activity activity = SdkConfig.getInstance().getCurrentActivity();
        if (activity != null) {
            // Stored before the duplicate check, so a rejected load still replaces the id that
            // this object's destroy releases.
            this.adId = adId;
            IronAdPlatform adPlatform = (IronAdPlatform) adImpl;
            // An id marked loaded and not yet closed, failed to show or released cannot be loaded
            // again. The request fails with -2009 and the SDK is not called.
            if (adPlatform.isLoaded(adId)){
                // this adId is already loaded
                AdLog.d(TAG, " ad has loaded adId : " + adId);
                // A duplicate passes 0 as the secondary code, while the other local failures in
                // this method pass -1.
                notifyAdLoadFailed(-2009, 0, "load interstitial exception, platformId = 7error : ad has loaded adId : " + adId);
                return;
            }

            adPlatform.setRewardedListener(adId, new ISDemandOnlyRewardedVideoListener(){

                @Override
                public void onRewardedVideoAdLoadSuccess(String instanceId) {
                    // Marks the id passed to this load, while the close handler reads the field
                    // instead.
                    adPlatform.markLoaded(adId);
                    notifyAdLoaded();
                }

                @Override
                public void onRewardedVideoAdLoadFailed(String instanceId, IronSourceError ironSourceError) {
                    // A load failure leaves the id unmarked, so it can be retried at once.
                    notifyAdLoadFailed(-1001, ironSourceError.getErrorCode(), ironSourceError.getErrorMessage());
                }

                @Override
                public void onRewardedVideoAdOpened(String instanceId) {
                    notifyAdShown();
                    notifyAdImpression();
                }

                @Override
                public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError ironSourceError) {
                    // Clears the loaded mark so the same id can load again.
                    adPlatform.removeLoaded(adId);
                    // A null error skips both the log line and the show-failure notification, so
                    // only the mark is cleared.
                    if (ironSourceError != null) {
                        AdLog.e(TAG, "onRewardedVideoAdShowFailed:"+ ironSourceError.getErrorCode()+" && msg="+ ironSourceError.getErrorMessage());
                        notifyAdShowFailed(-4001, ironSourceError.getErrorCode(), TAG + " | adId = " + adId + " | " + ironSourceError.getErrorMessage());
                    }

                }

                @Override
                public void onRewardedVideoAdRewarded(String instanceId) {
                    // Each reward event is passed on with the fixed value 1, and the instance id
                    // is not used.
                    notifyRewarded(1);
                }

                @Override
                public void onRewardedVideoAdClicked(String instanceId) {
                    notifyAdClicked();
                }

                @Override
                public void onRewardedVideoAdClosed(String instanceId) {
                    // Fetches the platform again instead of using adPlatform, clears the mark so
                    // the id can be reloaded, then reports the close.
                    AdImpl adImpl = AdCacheManager.getInstance().getAdImpl(7);
                    if (adImpl instanceof IronAdPlatform){
                        ((IronAdPlatform) adImpl).removeLoaded(IronRewardedAd.this.adId);
                    }
                    notifyAdClosed();
                }
            });

            // The load result comes back through IronRewardedForwarder, so the listener registered
            // just above must be in the map before this call.
            IronSource.loadISDemandOnlyRewardedVideo(activity,adId);
        }else {
            notifyAdLoadFailed(OptAdErrorEnum.ERROR_LOAD_CONTEXT_MUST_ACTIVITY.getCode(), -1,
                    OptAdErrorEnum.ERROR_LOAD_CONTEXT_MUST_ACTIVITY.getMsg());
        }
    }

    @Override
    public String getMediationAdapterClassName() {
        return null;
    }
}
