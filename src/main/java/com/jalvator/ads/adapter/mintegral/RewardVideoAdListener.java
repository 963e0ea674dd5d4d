/*
 * Forwards Mintegral reward-video callbacks to RewardVideoAdapter, logging under the tag "d0".
 * Video-load success and failure, show, show failure, close and click reach the adapter. Plain
 * load success, video completion and end-card display only log. On close, the reward and closed
 * notifications are sent before any logging that could throw.
 */
package com.jalvator.ads.adapter.mintegral;

import android.text.TextUtils;

import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;
import com.jalvator.ads.admanager.log.AdLog;

class RewardVideoAdListener implements RewardVideoListener {
    final RewardVideoAdapter adapter;

    RewardVideoAdListener(RewardVideoAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * The adapter is marked loaded only when the video has loaded; an empty or null placement id
     * is logged as "".
     */
    @Override
    public void onVideoLoadSuccess(MBridgeIds ids) {
        AdLog.d("d0", "onVideoLoadSuccess: " + (TextUtils.isEmpty(ids.getPlacementId()) ? "" : ids.getPlacementId()) + "  " + ids.getUnitId());
        adapter.notifyAdLoaded();
    }

    @Override
    public void onLoadSuccess(MBridgeIds ids) {
        AdLog.d("d0", "onLoadSuccess: " + (TextUtils.isEmpty(ids.getPlacementId()) ? "" : ids.getPlacementId()) + "  " + ids.getUnitId());

    }

    @Override
    public void onVideoLoadFail(MBridgeIds ids, String errorMsg) {
        AdLog.d("d0", "onVideoLoadFail" + ": " + errorMsg + "  " + ids.toString());
        adapter.notifyAdLoadFailed(-1001, -1, errorMsg);
    }

    @Override
    public void onAdShow(MBridgeIds ids) {
        AdLog.d("d0", "onAdShow: " + ids.toString());
        adapter.notifyAdShown();
        adapter.notifyAdImpression();
    }

    @Override
    public void onAdClose(MBridgeIds ids, RewardInfo rewardInfo) {
        // A null rewardInfo is treated as an incomplete view and yields reward 0 rather than an
        // exception.
        if (rewardInfo != null && rewardInfo.isCompleteView()) {
            adapter.notifyRewarded(1);
        } else {
            adapter.notifyRewarded(0);
        }
        // The notifications come before the log line, and the try catches the NullPointerException
        // that a null rewardInfo raises, so logging can never block close handling.
        adapter.notifyAdClosed();
        try {
            AdLog.d("d0", "onAdClose" + " : " + ids.toString() + "  " + rewardInfo.toString());
        } catch (Throwable e) {
            AdLog.d("d0", "onAdClose: " + e.toString());
        }

    }


    @Override
    public void onShowFail(MBridgeIds ids, final String errorMsg) {
        AdLog.d("d0", "onShowFail" + ": " + errorMsg + "  " + ids.toString());
        // desc always ends in " = null"; for example, errorMsg "timeout" gives "d0 | timeout =
        // null".
        String desc = "d0" + " | " + errorMsg + " = " + null;
        adapter.notifyAdShowFailed(-4002, 0, desc);
    }

    @Override
    public void onVideoComplete(MBridgeIds ids) {
        AdLog.d("d0", "onVideoComplete" + " : " + (TextUtils.isEmpty(ids.getPlacementId()) ? "" : ids.getPlacementId()) + "  " + ids.getUnitId());
    }


    @Override
    public void onEndcardShow(MBridgeIds ids) {
        AdLog.d("d0", "onEndcardShow" + " : " + (TextUtils.isEmpty(ids.getPlacementId()) ? "" : ids.getPlacementId()) + "  " + ids.getUnitId());
    }

    @Override
    public void onVideoAdClicked(MBridgeIds ids) {
        AdLog.d("d0", "onVideoAdClicked" + " : " + (TextUtils.isEmpty(ids.getPlacementId()) ? "" : ids.getPlacementId()) + "  " + ids.getUnitId());
        adapter.notifyAdClicked();
    }


}
