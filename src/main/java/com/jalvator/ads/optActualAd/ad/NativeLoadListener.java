package com.jalvator.ads.optActualAd.ad;

import androidx.annotation.Nullable;

import com.jalvator.ads.mainthread.model.AdInfo;
import com.jalvator.ads.optActualAd.impl.NativeAdConfig;

/**
 * Passes a native adapter's events to the actual native ad that created it.
 */
class NativeLoadListener implements NativeAdConfig {
    private final ActualAdNative ad;

    NativeLoadListener(ActualAdNative ad) {
        this.ad = ad;
    }

    @Override
    public void onLoaded() {
        ad.notifyLoaded();
    }

    @Override
    public void onLoadError(int errorCode, int thirdErrorCode, String msg) {
        ad.notifyLoadError(errorCode, thirdErrorCode, msg);
    }

    @Override
    public void onPrepared() {
        ad.notifyPrepared();
    }

    @Override
    public void onAdImpression(AdInfo adInfo) {
        ad.notifyAdImpression(adInfo);
    }

    @Override
    public void onAdShown(@Nullable AdInfo adInfo) {
        ad.notifyAdShown(adInfo);
    }

    @Override
    public void onShowError(int errorCode, int thirdErrorCode, String msg) {
        ad.notifyShowError(errorCode, thirdErrorCode, msg);
    }

    @Override
    public void onClicked() {
        ad.notifyClicked();
    }

    @Override
    public void onClosed() {
        ad.notifyClosed();
    }

    @Override
    public void onRewarded(int rewardVerify) {
        ad.notifyRewarded(rewardVerify);
    }

    @Override
    public void onRevenue(double revenue) {
        ad.notifyRevenue(revenue);
    }
}
