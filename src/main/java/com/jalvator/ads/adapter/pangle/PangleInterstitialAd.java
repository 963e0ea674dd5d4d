/*
 * Loads a PAG interstitial by position id, records its bid price when the SDK supplies one, and
 * shows it on an activity while relaying show, click and dismiss events. A positive price becomes
 * this adapter's ecpm. When the framework's ad info is present, the price also becomes a BidInfo
 * whose PangleInterstitialBidListener reports auction outcomes back to the ad.
 */
package com.jalvator.ads.adapter.pangle;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.optActualAd.impl.AdLoadListener;
import com.jalvator.ads.optActualAd.impl.InterstitialAdImpl;

import java.util.Map;

public class PangleInterstitialAd extends InterstitialAdImpl<PAGInterstitialAd> {

    private PAGInterstitialAd interstitialAd;

    public PangleInterstitialAd(AdLoadListener mLoadListener) {
        super(mLoadListener);
    }

    @Override
    public void destroy() {
        // Only drops the reference; no SDK method is called on the ad.
        if (interstitialAd != null) interstitialAd = null;
    }

    @Override
    public void loadAd(String posId, Map<String, Object> extraInfo) {
        OptAdInfoInner optAdInfoInner;
        try {
            // A null extraInfo, which loadBidAd passes, or a value of another type throws here.
            // The catch leaves the ad info null, so no BidInfo is attached.
            optAdInfoInner = (OptAdInfoInner) extraInfo.get("arg_ad_data_info");
        } catch (Exception e) {
            optAdInfoInner = null;
        }
        final OptAdInfoInner finalOptAdInfoInner = optAdInfoInner;
        // Load interstitialAd ad
        PAGInterstitialAd.loadAd(posId, new PAGInterstitialRequest(), new PAGInterstitialAdLoadListener() {
            @Override
            public void onAdLoaded(PAGInterstitialAd ad) {
                // Bid info is recorded before the ad is stored and before loaded is notified.
                setBidInfo(finalOptAdInfoInner, ad);
                interstitialAd = ad;
                notifyAdLoaded();
            }

            @Override
            public void onError(int code, String message) {
                notifyAdLoadFailed(-1001, code, message);
            }
        });
    }

    void setBidInfo(final OptAdInfoInner optAdInfoInner, final PAGInterstitialAd ad) {
        if (ad == null || ad.getMediaExtraInfo() == null) {
            AdLog.e("Pangle 插页 非Bidding广告单元 ===========================");
            return;
        }

        double price = 0.0D;
        try {
            // A missing or non-Double price throws here and is swallowed, leaving 0.0.
            price = (Double) ad.getMediaExtraInfo().get("price");
        } catch (Exception ignore) {

        }
        // A price below 1e-10 counts as a non-bidding unit. A price of 1.2 passes and is set as
        // the ecpm, with USD as the currency.
        if (price < 0.0000000001D) {
            AdLog.e("Pangle 插页 非Bidding广告单元 ===========================");
            return;
        }
        this.setEcpm(price);
        if (optAdInfoInner != null) {
            BidInfo bidInfo = new BidInfo(price, "USD", "", new PangleInterstitialBidListener(this, ad));
            optAdInfoInner.setBidInfo(bidInfo);
        }
    }

    @Override
    public void loadBidAd(String posId, BidInfo bidInfo) {
        // Reloads through loadAd without extraInfo, so an ecpm can be set but no BidInfo is
        // attached.
        loadAd(posId, null);
    }

    @Override
    public boolean showAd(@Nullable Activity activity) {
        if (interstitialAd != null && activity != null) {
            // Attached right before each show; shown and impression are reported together from
            // onAdShowed.
            interstitialAd.setAdInteractionListener(new PAGInterstitialAdInteractionListener() {
                @Override
                public void onAdShowed() {
                    notifyAdShown();
                    notifyAdImpression();
                }

                @Override
                public void onAdClicked() {
                    notifyAdClicked();
                }

                @Override
                public void onAdDismissed() {
                    notifyAdClosed();
                }
            });
            interstitialAd.show(activity);
            return true;
        }
        return false;
    }

    @Override
    public String getBidToken() {
        return null;
    }
}
