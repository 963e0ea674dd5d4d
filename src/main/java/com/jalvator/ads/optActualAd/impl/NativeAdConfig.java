package com.jalvator.ads.optActualAd.impl;

/**
 * The listener a native adapter reports to: the load listener of the actual native ad.
 */
public interface NativeAdConfig extends AdLoadListener {
}
