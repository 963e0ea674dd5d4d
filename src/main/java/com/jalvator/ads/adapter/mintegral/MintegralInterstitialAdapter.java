package com.jalvator.ads.adapter.mintegral;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.core.SdkConfig;
import com.jalvator.ads.mainthread.MainThreadPoster;
import com.jalvator.ads.optActualAd.impl.AdLoadListener;
import com.jalvator.ads.optActualAd.impl.InterstitialAdImpl;
import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import java.util.Map;

/**
 * Mintegral interstitial slots, on its interstitial video: loaded for the unit, shown over the
 * activity, closed by the user.
 */
public class MintegralInterstitialAdapter extends InterstitialAdImpl<MBInterstitialVideoHandler> {
    private MBInterstitialVideoHandler handler;
    private boolean loaded;

    public MintegralInterstitialAdapter(AdLoadListener loadListener) {
        super(loadListener);
    }

    @Override
    public void loadAd(String unitId, Map<String, Object> extra) {
        Context context = SdkConfig.getInstance().getContext();
        handler = new MBInterstitialVideoHandler(context, "", unitId);
        handler.setInterstitialVideoListener(new Listener());
        MainThreadPoster.post(() -> handler.load());
    }

    @Override
    public void loadBidAd(String unitId, BidInfo bidInfo) {
        notifyAdLoadFailed(-2008, -1, "mintegral interstitial has no bid load");
    }

    @Override
    public boolean showAd(@Nullable Activity activity) {
        if (handler == null || !loaded) {
            return false;
        }
        loaded = false;
        handler.show();
        return true;
    }

    @Override
    public void destroy() {
        if (handler != null) {
            handler.setInterstitialVideoListener(null);
            handler = null;
        }
    }

    private class Listener implements InterstitialVideoListener {
        @Override
        public void onLoadSuccess(MBridgeIds ids) {
        }

        @Override
        public void onVideoLoadSuccess(MBridgeIds ids) {
            loaded = true;
            notifyAdLoaded();
        }

        @Override
        public void onVideoLoadFail(MBridgeIds ids, String errorMsg) {
            notifyAdLoadFailed(-1001, -1, errorMsg);
        }

        @Override
        public void onAdShow(MBridgeIds ids) {
            notifyAdShown();
            notifyAdImpression();
        }

        @Override
        public void onShowFail(MBridgeIds ids, String errorMsg) {
            notifyAdShowFailed(-4002, 0, errorMsg);
        }

        @Override
        public void onAdClose(MBridgeIds ids, RewardInfo rewardInfo) {
            notifyAdClosed();
        }

        @Override
        public void onVideoComplete(MBridgeIds ids) {
        }

        @Override
        public void onEndcardShow(MBridgeIds ids) {
        }

        @Override
        public void onVideoAdClicked(MBridgeIds ids) {
            notifyAdClicked();
        }

        @Override
        public void onAdCloseWithIVReward(MBridgeIds ids, RewardInfo rewardInfo) {
            AdLog.d("MintegralInterstitialAdapter", "onAdCloseWithIVReward " + rewardInfo);
        }
    }
}
