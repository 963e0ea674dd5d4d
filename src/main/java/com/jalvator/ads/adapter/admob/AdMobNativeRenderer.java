package com.jalvator.ads.adapter.admob;

import android.view.ViewGroup;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.jalvator.ads.optActualAd.nativeadrender.NativeAdRenderer;
import com.jalvator.ads.optActualAd.nativeadrender.NativeAdView;

/**
 * Fills the app's native layout from an AdMob native ad and hands the layout to AdMob's
 * NativeAdView, which records the impression and the clicks.
 */
class AdMobNativeRenderer extends NativeAdRenderer<NativeAd> {

    AdMobNativeRenderer(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    @Override
    public boolean render(NativeAdView nativeAdView) {
        if (nativeAd == null || nativeAdView == null) {
            return false;
        }
        com.google.android.gms.ads.nativead.NativeAdView adMobView =
                new com.google.android.gms.ads.nativead.NativeAdView(nativeAdView.getContext());
        nativeAdView.setTitle(nativeAd.getHeadline());
        nativeAdView.setDesc(nativeAd.getBody());
        nativeAdView.setCallToActionText(nativeAd.getCallToAction());
        adMobView.setHeadlineView(nativeAdView.getTitleView());
        adMobView.setBodyView(nativeAdView.getDescView());
        adMobView.setCallToActionView(nativeAdView.getCallToActionView());
        if (nativeAdView.getMediaView() != null) {
            MediaView mediaView = new MediaView(nativeAdView.getContext());
            nativeAdView.getMediaView().removeAllViews();
            nativeAdView.getMediaView().addView(mediaView);
            adMobView.setMediaView(mediaView);
        }
        if (nativeAdView.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) nativeAdView.getParent();
            int index = parent.indexOfChild(nativeAdView);
            parent.removeView(nativeAdView);
            adMobView.addView(nativeAdView);
            parent.addView(adMobView, index);
        }
        adMobView.setNativeAd(nativeAd);
        return true;
    }
}
