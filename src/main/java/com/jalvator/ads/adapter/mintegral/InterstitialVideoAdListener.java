/*
 * Relays callbacks from the Mintegral interstitial-video SDK to the owning
 * InterstitialVideoAdapter, logging each one under the tag "b0". Video-load success, video-load
 * failure, show, show failure, close and click reach the adapter through its notify methods. Plain
 * load success, video completion, end-card display and the IV-reward close callback only write log
 * lines.
 */
package com.jalvator.ads.adapter.mintegral;

import com.mbridge.msdk.MBridgeConstans;
import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.jalvator.ads.admanager.log.AdLog;

class InterstitialVideoAdListener implements InterstitialVideoListener {
    final InterstitialVideoAdapter adapter;

    InterstitialVideoAdListener(InterstitialVideoAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Only logs, so the adapter is not marked loaded here; readiness is reported only once
     * onVideoLoadSuccess says the video itself has loaded.
     */
    @Override
    public void onLoadSuccess(MBridgeIds ids) {
        AdLog.d("b0", "onLoadSuccess: " + Thread.currentThread() + " " + ids.toString());
    }

    @Override
    public void onVideoLoadSuccess(MBridgeIds ids) {
        AdLog.d("b0", "onVideoLoadSuccess: " + Thread.currentThread() + " " + ids.toString());
        adapter.notifyAdLoaded();
    }

    @Override
    public void onVideoLoadFail(MBridgeIds ids, String errorMsg) {
        AdLog.d("b0", "onVideoLoadFail" + ": " + errorMsg + " " + ids.toString());
        // The codes -1001 and -1 are fixed for every load failure, so errorMsg is the only detail
        // that varies between failures.
        adapter.notifyAdLoadFailed(-1001, -1, errorMsg);
    }

    /**
     * A single SDK show event produces both the shown and the impression notifications, in that
     * order.
     */
    @Override
    public void onAdShow(MBridgeIds ids) {
        AdLog.d("b0", "onAdShow" + ": " + ids.toString());
        adapter.notifyAdShown();
        adapter.notifyAdImpression();
    }

    @Override
    public void onShowFail(MBridgeIds ids, String errorMsg) {
        AdLog.d("b0", "onShowFail" + ": " + errorMsg + " " + ids.toString());
        // Show failures always carry -4002 and 0, with the SDK message passed through unchanged.
        adapter.notifyAdShowFailed(-4002, 0, errorMsg);
    }

    @Override
    public void onAdClose(MBridgeIds ids, RewardInfo rewardInfo) {
        AdLog.d("b0", "onAdClose: isCompleteView：" + rewardInfo.isCompleteView() + " " + ids.toString());
        // Close is reported whether or not the view completed. A completed view reports reward 1,
        // any other reward 0, always before close.
        adapter.notifyRewarded(rewardInfo.isCompleteView() ? 1 : 0);
        adapter.notifyAdClosed();
    }

    @Override
    public void onVideoComplete(MBridgeIds ids) {
        AdLog.d("b0", "onVideoComplete" + ": " + ids.toString());
    }

    @Override
    public void onEndcardShow(MBridgeIds ids) {
        AdLog.d("b0", "onEndcardShow");
    }

    @Override
    public void onVideoAdClicked(MBridgeIds ids) {
        AdLog.d("b0", "onVideoAdClicked" + ":  " + ids.toString());
        adapter.notifyAdClicked();
    }

    /**
     * Only logs the completion flag and which reward-alert dialog outcome occurred; it notifies
     * the adapter of nothing, so reward and close reporting rely on onAdClose alone.
     */
    @Override
    public void onAdCloseWithIVReward(MBridgeIds ids, RewardInfo rewardInfo) {
        AdLog.d("b0", "onAdCloseWithIVReward: " + ids.toString() + " " + rewardInfo.toString());
        if (rewardInfo.isCompleteView()) {
            AdLog.d("b0", "Video playback/playable is complete.");
        } else {
            AdLog.d("b0", "Video playback/playable is not complete.");
        }

        // The three status checks are independent ifs, so a status matching none of the constants
        // adds no log line beyond the summary above.
        int alertStatus = rewardInfo.getRewardAlertStatus();
        if (alertStatus == MBridgeConstans.IVREWARDALERT_STATUS_NOTSHOWN) {
            AdLog.d("b0", "The dialog is not show.");
        }

        if (alertStatus == MBridgeConstans.IVREWARDALERT_STATUS_CLICKCONTINUE) {
            AdLog.d("b0", "The dialog's continue button clicked.");
        }

        if (alertStatus == MBridgeConstans.IVREWARDALERT_STATUS_CLICKCANCEL) {
            AdLog.d("b0", "The dialog's cancel button clicked.");
        }

    }
}
