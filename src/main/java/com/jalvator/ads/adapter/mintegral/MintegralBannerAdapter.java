package com.jalvator.ads.adapter.mintegral;

import android.content.Context;
import android.view.ViewGroup;

import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.core.SdkConfig;
import com.jalvator.ads.mainthread.MainThreadPoster;
import com.jalvator.ads.optActualAd.impl.AdLoadListener;
import com.jalvator.ads.optActualAd.impl.AdsBanner;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;

import java.util.Map;

/** Mintegral banner slots: an MBBannerView loaded for the unit and shown in the app's container. */
public class MintegralBannerAdapter extends AdsBanner<MBBannerView> {
    private MBBannerView bannerView;

    public MintegralBannerAdapter(AdLoadListener loadListener) {
        super(loadListener);
    }

    @Override
    public void loadAd(String unitId, int bannerSize, Map<String, Object> extra) {
        MainThreadPoster.post(() -> {
            Context context = SdkConfig.getInstance().getContext();
            bannerView = new MBBannerView(context);
            bannerView.init("", unitId);
            bannerView.setBannerAdListener(new BannerAdListener() {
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
            bannerView.load();
        });
    }

    @Override
    public void loadBidAd(String unitId, int bannerSize, BidInfo bidInfo) {
        notifyAdLoadFailed(-2008, -1, "mintegral banner has no bid load");
    }

    @Override
    public boolean showAd(ViewGroup container) {
        if (bannerView == null) {
            return false;
        }
        container.removeAllViews();
        container.addView(bannerView);
        notifyAdShown();
        return true;
    }

    @Override
    public void destroy() {
        if (bannerView != null) {
            bannerView.release();
            bannerView = null;
        }
    }
}
