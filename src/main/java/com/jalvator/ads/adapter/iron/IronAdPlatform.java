/*
 * Starts the ironSource SDK in demand-only mode and holds the state that the interstitial and
 * rewarded ad objects share through it. The SDK takes one listener per format, so initPlatform
 * installs one forwarder for each, and ad objects register their own listener per instance id in
 * the two maps so that events reach the right object. A synchronized set records which ids have
 * finished loading, so an ad object can refuse to load an id that has not yet closed or failed to
 * show. initPlatform must run before loads, or the per-id listeners are never reached.
 */
package com.jalvator.ads.adapter.iron;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.core.SdkConfig;
import com.jalvator.ads.mainthread.init.AdInitCallback;
import com.jalvator.ads.mainthread.init.AdInitError;
import com.jalvator.ads.optActualAd.ad.AdAdapterType;
import com.jalvator.ads.optActualAd.impl.AbstractAdPlatform;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import common.lang.text.builder.KeyBuilder;

public class IronAdPlatform extends AbstractAdPlatform {
    /**
     * log tag
     */
    private final String TAG = IronAdPlatform.class.getSimpleName();

    /**
     * Passed unchanged to initISDemandOnly. The constructor always overwrites this empty default.
     */
    private String appKey = "";

    public IronAdPlatform(String appKey) {
        this.appKey = appKey;
    }

    @Override
    public int getPlatformId() {
        // The ad classes look this platform up with the same literal 7 through
        // AdCacheManager.getAdImpl, so changing the id here means changing it there too.
        return 7;
    }

    @Override
    public Class<? extends AdAdapterType> getAdapterClass() {
        return IronAdFactory.class;
    }
    // listeners per instance id, fed by the global forwarders installed in init
    final Map<String, ISDemandOnlyInterstitialListener> interstitialListeners = KeyBuilder.newMap();
    final Map<String, ISDemandOnlyRewardedVideoListener> rewardedListeners = KeyBuilder.newMap();


    /**
     * Holds ids whose ad reported ready and has not since closed, failed to show or been
     * destroyed. The synchronized wrapper makes each single add, remove or contains call atomic.
     */
    private Set<String> loadedAdIds = Collections.synchronizedSet(new HashSet<String>());

    public void markLoaded (String adId) {
        loadedAdIds.add(adId);
    }

    public void removeLoaded (String adId) {
        loadedAdIds.remove(adId);
    }

    public boolean isLoaded (String adId) {
        return loadedAdIds.contains(adId);
    }

    public void setInterstitialListener(String adId, ISDemandOnlyInterstitialListener listener) {
        // Replaces any listener already stored for the id, so after a second load of the same id,
        // later events go only to the newer ad object.
        interstitialListeners.put(adId, listener);
    }

    public void removeInterstitialListener(String adId) {
        interstitialListeners.remove(adId);
    }

    public void setRewardedListener(String adId, ISDemandOnlyRewardedVideoListener listener) {
        rewardedListeners.put(adId, listener);
    }

    public void removeRewardedListener(String adId) {
        rewardedListeners.remove(adId);
    }

    @Override
    public void initPlatform(@NonNull AdInitCallback callback) {
        AdLog.d(TAG, "init start");
        try {
            Context context = SdkConfig.getInstance().getContext();
            IronSource.shouldTrackNetworkState(context, true);
            IronSource.setISDemandOnlyInterstitialListener(new IronInterstitialForwarder(this));
            IronSource.setISDemandOnlyRewardedVideoListener(new IronRewardedForwarder(this));

            IronSource.initISDemandOnly(context, appKey, IronSource.AD_UNIT.INTERSTITIAL,
                    IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.BANNER);
            // Success is reported as soon as initISDemandOnly returns without throwing. The SDK is
            // started for interstitial, rewarded video and banner with the appKey from the
            // constructor.
            callback.onInitSuccess(7);
        } catch (Throwable e) {
            // Any Throwable is caught, including an Error, and reported as a failure whose message
            // is prefixed with the platform id.
            e.printStackTrace();
            AdLog.d(TAG, e.getMessage());
            callback.onInitFailure(7, AdInitError.create("7 init fail:" + e.getMessage()));
        }
    }
}
