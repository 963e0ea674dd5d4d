/*
 * Relays the framework's auction outcome for one loaded PAG banner to that ad's win and loss
 * calls.
 */
package com.jalvator.ads.adapter.pangle;

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.bid.BidListener;
import com.jalvator.ads.bid.BidLoseReason;

class PangleBannerBidListener implements BidListener {

    final PAGBannerAd bannerAd;

    /**
     * Only the SDK ad is kept; the adapter argument is not stored.
     */
    PangleBannerBidListener(PangleBannerAd pangleBannerAd, PAGBannerAd ad) {
        this.bannerAd = ad;
    }

    @Override
    public void onWin(OptAdInfoInner adInfo, OptAdInfoInner newPriceAdInfo) {
        // The win price is the competing ad's real ecpm when one is given, and 0.0 otherwise.
        if (newPriceAdInfo != null) {
            bannerAd.win(newPriceAdInfo.getRealEcpm());
        } else {
            bannerAd.win(0.0);
        }
    }

    @Override
    public void onLoss(OptAdInfoInner adInfo, OptAdInfoInner newPriceAdInfo, BidLoseReason reason) {
        String reasonStr;
        // Reason mapping: BID_WIN_NOT_SHOW gives 2, AD_LOAD_FAIL or TIMEOUT gives 1, and any other
        // reason gives 102.
        if (reason == BidLoseReason.BID_WIN_NOT_SHOW) {
            reasonStr = "2";
        } else if (reason == BidLoseReason.AD_LOAD_FAIL || reason == BidLoseReason.TIMEOUT) {
            reasonStr = "1";
        } else {
            reasonStr = "102";
        }

        if (newPriceAdInfo != null) {
            bannerAd.loss(newPriceAdInfo.getRealEcpm(), reasonStr,
                    PangleUtils.getNetworkName(newPriceAdInfo.getPlatformId()));
        } else {
            bannerAd.loss(0.0, reasonStr, "");
        }
    }
}
