package com.jalvator.ads.adapter.inmobi;

import android.content.Context;
import android.view.View;

import com.cylerix.android.phonecleaner.util.AdUtil;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.inmobi.ads.listeners.NativeAdEventListener;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.core.SdkConfig;
import com.jalvator.ads.mainthread.MainThreadPoster;
import com.jalvator.ads.optActualAd.impl.BaseNativeAdapter;
import com.jalvator.ads.optActualAd.impl.NativeAdConfig;
import com.jalvator.ads.optActualAd.nativeadrender.NativeAdView;

import java.util.Map;

/**
 * InMobi native slots: loads an InMobiNative and binds its title, call to action and main view
 * into the app's native ad view; a click on the call to action opens the ad's landing page.
 */
public class InMobiNativeAd extends BaseNativeAdapter<InMobiNative> {
    private InMobiNative nativeAd;

    public InMobiNativeAd(NativeAdConfig config) {
        super(config);
    }

    @Override
    public void loadAd(final String unitId, Map<String, Object> extra) {
        MainThreadPoster.post(() -> {
            Context context = SdkConfig.getInstance().getContext();
            nativeAd = new InMobiNative(context, AdUtil.parseLongOrZero(unitId), new NativeAdEventListener() {
                @Override
                public void onAdLoadSucceeded(InMobiNative ad, AdMetaInfo info) {
                    notifyAdLoaded();
                }

                @Override
                public void onAdLoadFailed(InMobiNative ad, InMobiAdRequestStatus status) {
                    notifyAdLoadFailed(-1001, status.getStatusCode().ordinal(), status.getMessage());
                }

                @Override
                public void onAdImpression(InMobiNative ad) {
                    notifyAdImpression();
                }

                @Override
                public void onAdClicked(InMobiNative ad) {
                    notifyAdClicked();
                }
            });
            nativeAd.load();
        });
    }

    @Override
    public void loadBidAd(String unitId, BidInfo bidInfo) {
        notifyAdLoadFailed(-2008, -1, "inmobi native has no bid load");
    }

    @Override
    public boolean showAd(NativeAdView adView) {
        if (adView == null || nativeAd == null || !nativeAd.isReady()) {
            return false;
        }
        adView.setTitle(nativeAd.getAdTitle());
        adView.setCallToActionText(nativeAd.getAdCtaText());
        if (adView.getMediaView() != null) {
            adView.getMediaView().removeAllViews();
            adView.getMediaView().addView(nativeAd.getPrimaryViewOfWidth(adView.getContext()));
        }
        View cta = adView.getCallToActionView();
        if (cta != null) {
            cta.setOnClickListener(new NativeClickListener(nativeAd));
        }
        notifyAdShown();
        return true;
    }

    @Override
    public void destroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }
}
