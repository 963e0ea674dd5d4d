package com.jalvator.ads.optActualAd.ad;

/**
 * Extra, network-specific part of an adapter factory; none is needed by the shipped networks.
 */
public interface AdModule {
}
