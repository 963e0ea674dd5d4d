package com.jalvator.ads.adapter.mintegral;

import android.content.Context;

import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.core.SdkConfig;
import com.jalvator.ads.mainthread.MainThreadPoster;
import com.jalvator.ads.optActualAd.impl.BaseNativeAdapter;
import com.jalvator.ads.optActualAd.impl.NativeAdConfig;
import com.jalvator.ads.optActualAd.nativeadrender.NativeAdView;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;

import java.util.Map;

/** Mintegral native slots: the unit's ad block, loaded and then placed in the native view's media area. */
public class MintegralNativeAdapter extends BaseNativeAdapter<MBBannerView> {
    private MBBannerView adBlock;

    public MintegralNativeAdapter(NativeAdConfig config) {
        super(config);
    }

    @Override
    public void loadAd(String unitId, Map<String, Object> extra) {
        MainThreadPoster.post(() -> {
            Context context = SdkConfig.getInstance().getContext();
            adBlock = new MBBannerView(context);
            adBlock.init("", unitId);
            adBlock.setBannerAdListener(new BannerAdListener() {
                @Override
                public void onLoadSuccessed(MBridgeIds ids) {
                    notifyAdLoaded();
                }

                @Override
                public void onLoadFailed(MBridgeIds ids, String msg) {
                    notifyAdLoadFailed(-1001, -1, msg);
                }

                @Override
                public void onLogImpression(MBridgeIds ids) {
                    notifyAdImpression();
                }

                @Override
                public void onClick(MBridgeIds ids) {
                    notifyAdClicked();
                }

                @Override
                public void onCloseBanner(MBridgeIds ids) {
                    notifyAdClosed();
                }
            });
            adBlock.load();
        });
    }

    @Override
    public void loadBidAd(String unitId, BidInfo bidInfo) {
        notifyAdLoadFailed(-2008, -1, "mintegral native has no bid load");
    }

    @Override
    public boolean showAd(NativeAdView adView) {
        if (adView == null || adBlock == null || adView.getMediaView() == null) {
            return false;
        }
        adView.getMediaView().removeAllViews();
        adView.getMediaView().addView(adBlock);
        notifyAdShown();
        return true;
    }

    @Override
    public void destroy() {
        if (adBlock != null) {
            adBlock.release();
            adBlock = null;
        }
    }
}
