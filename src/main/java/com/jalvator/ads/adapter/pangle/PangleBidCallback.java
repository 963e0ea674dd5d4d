/*
 * Reports the outcome of the auction for a loaded bidding rewarded ad back to that ad object.
 * PangleRewardedAdapter attaches it through the BidInfo of the ad info. onBidWin passes the
 * winner's ecpm. onBidLoss turns the lose reason into a reason code and passes the winner's ecpm
 * and network name.
 */
package com.jalvator.ads.adapter.pangle;

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.bid.BidLoseReason;
import com.jalvator.ads.bid.BidResultListener;

class PangleBidCallback implements BidResultListener {

    final PAGRewardedAd ad;

    PangleBidCallback(PangleRewardedAdapter adapter, PAGRewardedAd ad) {
        this.ad = ad;
    }

    @Override
    public void onBidWin(OptAdInfoInner myAdInfo, OptAdInfoInner winnerAdInfo) {
        if(winnerAdInfo != null){
            ad.win(winnerAdInfo.getRealEcpm());
        }else{
            // Without a winner the win is reported at an ecpm of 0.
            ad.win(0d);
        }
    }

    @Override
    public void onBidLoss(OptAdInfoInner myAdInfo, OptAdInfoInner winnerAdInfo, BidLoseReason bidLoseReason) {

        // These defaults are sent when winnerAdInfo is null: ecpm 0 and an empty network name.
        double ecpm = 0d;
        String loss_reason = "";
        String loss_nurl = "";
        if (bidLoseReason == BidLoseReason.BID_WIN_NOT_SHOW) {
            loss_reason = "2";   // 广告展示成功，但是没有展示出来
        } else if(bidLoseReason == BidLoseReason.AD_LOAD_FAIL || bidLoseReason == BidLoseReason.TIMEOUT){
            loss_reason = "1"; //广告素材没加载完成
        } else {
            // Every reason other than the three checked above shares the code "102".
            loss_reason = "102";
        }

        if(winnerAdInfo != null){
            ecpm = winnerAdInfo.getRealEcpm();
            // The name comes from PangleUtils.getNetworkName. For example, a winner with platform
            // id 9 or 20 is reported as "applovin".
            loss_nurl = PangleUtils.getNetworkName(winnerAdInfo.getPlatformId());
        }
        ad.loss(ecpm, loss_reason, loss_nurl);


    }
}
