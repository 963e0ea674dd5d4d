package com.jalvator.ads.optActualAd.nativeadrender;

/**
 * Binds one network native ad's assets into a NativeAdView.
 */
public abstract class NativeAdRenderer<T> {
    protected T nativeAd;

    /** True when the ad's assets are in the view and its clicks are registered. */
    public abstract boolean render(NativeAdView nativeAdView);
}
