/*
 * Loads a PAG banner in one of two sizes, records its bid price when the SDK supplies one, and
 * puts the banner view into a container on show. When the loaded ad carries a positive price,
 * setBidInfo sets this adapter's ecpm. It also attaches a BidInfo with a PangleBannerBidListener
 * to the framework's ad info, so later auction outcomes reach that ad.
 */
package com.jalvator.ads.adapter.pangle;

import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.mainthread.MainThreadPoster;
import com.jalvator.ads.optActualAd.impl.AdLoadListener;
import com.jalvator.ads.optActualAd.impl.AdsBanner;

import java.util.Map;

public class PangleBannerAd extends AdsBanner<PAGBannerAd> {

    private PAGBannerAd bannerAd;

    public PangleBannerAd(AdLoadListener mLoadListener) {
        super(mLoadListener);
    }

    private final String tag = PangleBannerAd.class.getSimpleName();

    @Override
    public void destroy() {
        // Teardown is posted to the main thread, so the null check and destroy run later, on that
        // thread. A banner stored by a load that finishes before the runnable runs is destroyed as
        // well.
        MainThreadPoster.post(new Runnable() {
            @Override
            public void run() {
                if (bannerAd != null) {
                    try {
                        bannerAd.destroy();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    } finally {
                        // Cleared in finally, so the reference is dropped even if the SDK's
                        // destroy throws.
                        bannerAd = null;
                    }
                }
            }
        });
    }

    @Override
    public void loadAd(String posId, int adSize, Map<String, Object> extraInfo) {
        AdLog.d(tag, "load : " + posId);

        OptAdInfoInner optAdInfoInner;
        // A null extraInfo, which loadBidAd passes, or a value of another type throws here. The
        // catch leaves the ad info null, and the load goes on without bid bookkeeping.
        try {
            optAdInfoInner = (OptAdInfoInner) extraInfo.get("arg_ad_data_info");
        } catch (Exception e) {
            optAdInfoInner = null;
        }
        PAGBannerSize size;
        // 1001 picks the 320x50 banner; any other value, such as 0, falls back to 300x250.
        if (adSize == 1001) {
            size = PAGBannerSize.BANNER_W_320_H_50;
        } else {
            size = PAGBannerSize.BANNER_W_300_H_250;
        }
        final OptAdInfoInner finalOptAdInfoInner = optAdInfoInner;
        PAGBannerAd.loadAd(posId, new PAGBannerRequest(size), new PAGBannerAdLoadListener() {
            @Override
            public void onError(int code, String message) {
                AdLog.d(tag, "LoadFail : " + posId + " | code : " + code + " | message : " + message);
                notifyAdLoadFailed(-1001, code, message);
            }

            @Override
            public void onAdLoaded(PAGBannerAd ad) {
                // Price and BidInfo are recorded before the ad is stored and before loaded is
                // notified, so listeners already see them.
                setBidInfo(finalOptAdInfoInner, ad);
                bannerAd = ad;
                notifyAdLoaded();
                AdLog.d(tag, "LoadSuccess : " + posId);
            }
        });
    }

    void setBidInfo(final OptAdInfoInner optAdInfoInner, final PAGBannerAd ad) {
        if (ad == null || ad.getMediaExtraInfo() == null) {
            AdLog.e("Pangle Banner 非Bidding广告单元 ===========================");
            return;
        }

        double price = 0.0D;
        try {
            // A missing price unboxes null and a non-Double price fails the cast. Both exceptions
            // are swallowed and leave price at 0.0.
            price = (Double) ad.getMediaExtraInfo().get("price");
        } catch (Exception ignore) {

        }
        // Anything below 1e-10, including the 0.0 default, counts as no bid. A price of 0.85
        // passes, becomes the ecpm, and is tagged as USD.
        if (price < 0.0000000001D) {
            AdLog.e("Pangle Banner 非Bidding广告单元 ===========================");
            return;
        }
        this.setEcpm(price);
        if (optAdInfoInner != null) {
            BidInfo bidInfo = new BidInfo(price, "USD", "", new PangleBannerBidListener(this, ad));
            optAdInfoInner.setBidInfo(bidInfo);
        }
    }

    @Override
    public void loadBidAd(String posId, int adSize, BidInfo bidInfo) {
        // Delegates to loadAd with no extraInfo, so setBidInfo can still set the ecpm but has no
        // ad info to attach a BidInfo to.
        loadAd(posId, adSize, null);
    }

    @Override
    public boolean showAd(ViewGroup container) {
        if (bannerAd != null) {
            bannerAd.setAdInteractionListener(new PAGBannerAdInteractionListener() {
                @Override
                public void onAdShowed() {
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
            // Shown and impression are reported as the view is attached, rather than from the
            // listener's onAdShowed.
            notifyAdShown();
            notifyAdImpression();
            // Clearing the container first leaves this banner's view as its only child.
            container.removeAllViews();
            container.addView(bannerAd.getBannerView());
            return true;
        }
        return false;
    }

    @Override
    public String getBidToken() {
        return null;
    }
}
