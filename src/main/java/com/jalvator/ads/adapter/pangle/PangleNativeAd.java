/*
 * Loads a PAG native ad by position id, records its bid price when the SDK supplies one, and
 * renders it into a NativeAdView through a fresh PangleNativeAdAdapter on each show. A positive
 * price becomes this adapter's ecpm. With ad info present, the price also becomes a BidInfo whose
 * PangleNativeBidListener reports auction outcomes to the ad.
 */
package com.jalvator.ads.adapter.pangle;

import android.content.Context;

import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdLoadListener;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeRequest;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.optActualAd.impl.BaseNativeAdapter;
import com.jalvator.ads.optActualAd.impl.NativeAdConfig;
import com.jalvator.ads.optActualAd.nativeadrender.NativeAdView;

import java.util.Map;

public class PangleNativeAd extends BaseNativeAdapter<PAGNativeAd> {

    public PangleNativeAd(NativeAdConfig config) {
        super(config);
    }

    private final String tag = PangleNativeAd.class.getSimpleName();

    private PAGNativeAd nativeAd;

    @Override
    public void destroy() {
        // Only drops the reference to the loaded ad.
        this.nativeAd = null;
    }

    @Override
    public void loadAd(String posId, Map<String, Object> extraInfo) {
        AdLog.d(tag, "load : " + posId);

        OptAdInfoInner optAdInfoInner;
        try {
            // A null extraInfo, which loadBidAd passes, or a wrongly typed value throws and leaves
            // the ad info null.
            optAdInfoInner = (OptAdInfoInner) extraInfo.get("arg_ad_data_info");
        } catch (Exception e) {
            optAdInfoInner = null;
        }
        final OptAdInfoInner finalOptAdInfoInner = optAdInfoInner;
        // Load native ad
        PAGNativeAd.loadAd(posId, new PAGNativeRequest(), new PAGNativeAdLoadListener() {
            @Override
            public void onAdLoaded(PAGNativeAd ad) {
                // setBidInfo returns early on a null ad. The field is overwritten before the null
                // check, so a null result also clears any earlier ad before failure is reported
                // with code -1.
                setBidInfo(finalOptAdInfoInner, ad);
                nativeAd = ad;
                if (ad == null) {
                    notifyAdLoadFailed(-1001, -1, "feedAdListener loaded success .but ad no fill ");
                    AdLog.d(tag, "feedAdListener loaded success .but ad no fill ");
                    return;
                }
                notifyAdLoaded();
            }

            @Override
            public void onError(int code, String message) {
                AdLog.d(tag, "onNativeFail : " + code + " : " + message);
                notifyAdLoadFailed(-1001, code, message);
            }
        });
    }

    void setBidInfo(final OptAdInfoInner optAdInfoInner, final PAGNativeAd ad) {
        if (ad == null || ad.getMediaExtraInfo() == null) {
            AdLog.e("Pangle 原生 非Bidding广告单元 ===========================");
            return;
        }

        double price = 0.0D;
        try {
            // A missing or non-Double price throws and is swallowed, leaving 0.0.
            price = (Double) ad.getMediaExtraInfo().get("price");
        } catch (Exception ignore) {

        }
        // Prices below 1e-10 mean a non-bidding unit; a price of 0.5 passes and is set as the
        // ecpm.
        if (price < 0.0000000001D) {
            AdLog.e("Pangle 原生 非Bidding广告单元 ===========================");
            return;
        }
        this.setEcpm(price);
        if (optAdInfoInner != null) {
            BidInfo bidInfo = new BidInfo(price, "USD", "", new PangleNativeBidListener(this, ad));
            optAdInfoInner.setBidInfo(bidInfo);
        }
    }

    @Override
    public void loadBidAd(String posId, BidInfo bidInfo) {
        // Reloads without extraInfo, so an ecpm can be set but no BidInfo is attached.
        loadAd(posId, null);
    }

    @Override
    public boolean showAd(NativeAdView nativeAdView) {
        // Rendering needs a view, its context and a loaded ad; if any of them is missing, false is
        // returned.
        if (nativeAdView == null) return false;
        Context context = nativeAdView.getContext();
        if (context == null) return false;
        if (this.nativeAd != null) {
            // A new render adapter wraps the stored ad and this adapter on every show, and its
            // render result is returned.
            PangleNativeAdAdapter adAdapter = new PangleNativeAdAdapter(this.nativeAd, this);
            return adAdapter.render(nativeAdView);
        }
        return false;
    }

    @Override
    public String getBidToken() {
        return null;
    }
}
