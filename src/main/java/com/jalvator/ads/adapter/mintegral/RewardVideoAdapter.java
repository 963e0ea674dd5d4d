/*
 * Loads Mintegral reward videos by unit id or from a bid token. Each load records the unit id in
 * adUnitId, builds a new handler kept in a MintegralRewardVideoHolder, applies the mute setting
 * from AdSdkManager, calls setRewardPlus(true) and attaches a RewardVideoAdListener. The load call
 * itself is posted to the main thread. destroy passes adUnitId to MBridgeSDKManager.initialize
 * before detaching the listener, and catches any Throwable.
 */
package com.jalvator.ads.adapter.mintegral;

import android.content.Context;

import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.jalvator.ads.adapter.mintegral.manager.MBridgeSDKManager;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.core.SdkConfig;
import com.jalvator.ads.mainthread.MainThreadPoster;
import com.jalvator.ads.manager.AdSdkManager;
import com.jalvator.ads.optActualAd.impl.AdLoadListener;
import com.jalvator.ads.optActualAd.impl.BaseRewardVideoAdapter;

import java.util.Map;

public class RewardVideoAdapter extends BaseRewardVideoAdapter<MintegralRewardVideoHolder> {

    private MintegralRewardVideoHolder adHolder;

    public RewardVideoAdapter(AdLoadListener loadListener) {
        super(loadListener);
    }


    @Override
    public void loadAd(String sdkCodeId, Map<String, Object> extra) {

        AdLog.d("d0", "load : " + sdkCodeId);

        // Kept so that destroy can pass the same unit id to MBridgeSDKManager.
        adUnitId = sdkCodeId;

        Context context = SdkConfig.getInstance().getContext();

        final MBRewardVideoHandler rewardVideoHandler = new MBRewardVideoHandler(context, "", adUnitId);
        adHolder = new MintegralRewardVideoHolder(rewardVideoHandler);

        // A muted setting maps to 1 and any other to 2; loadBidAd uses the same mapping.
        int playMute = AdSdkManager.getInstance().isVideoMuted() ? 1 : 2;
        rewardVideoHandler.playVideoMute(playMute);
        rewardVideoHandler.setRewardVideoListener(new RewardVideoAdListener(this));

        // Mute, listener and this setting are all applied before the load is posted, in both load
        // paths.
        rewardVideoHandler.setRewardPlus(true);

        MainThreadPoster.post(new Runnable() {
            @Override
            public void run() {
                rewardVideoHandler.load();
            }
        });

    }

    /**
     * Null until the first load, and overwritten by each later load.
     */
    private String adUnitId;

    @Override
    public void destroy() {
        try {
            // Runs with a null adUnitId if destroy comes before any load; if it throws, the
            // listener detach below is skipped and only the log line remains.
            MBridgeSDKManager.getInstance().initialize(adUnitId);
            if (adHolder != null) {
                adHolder.setRewardVideoListener(null);
                adHolder = null;
            }
        } catch (Throwable e) {
            AdLog.d("d0", "destroy: " + e.getMessage());
        }
    }

    @Override
    public String getExtraInfo() {
        return null;
    }


    @Override
    public void loadBidAd(String optPlacementId, BidInfo bidInfo) {
        AdLog.d("d0", "loadWithBid : " + optPlacementId + " | payLoad : " + bidInfo.getBidId());

        adUnitId = optPlacementId;

        Context context = SdkConfig.getInstance().getContext();
        final MBBidRewardVideoHandler bidRewardVideoHandler = new MBBidRewardVideoHandler(context, "", adUnitId);
        adHolder = new MintegralRewardVideoHolder(bidRewardVideoHandler);

        int playMute = AdSdkManager.getInstance().isVideoMuted() ? 1 : 2;
        bidRewardVideoHandler.playVideoMute(playMute);
        bidRewardVideoHandler.setRewardVideoListener(new RewardVideoAdListener(this));
        bidRewardVideoHandler.setRewardPlus(true);

        MainThreadPoster.post(new Runnable() {
            @Override
            public void run() {
                // The bid id is the token passed to loadFromBid, while optPlacementId served as
                // the unit id.
                bidRewardVideoHandler.loadFromBid(bidInfo.getBidId());
            }
        });


    }
}
