package com.jalvator.ads.optAdApi.config;

import android.util.SparseArray;

import com.jalvator.ads.optActualAd.impl.AdImpl;

/**
 * The ad networks the app ships, by platform id.
 */
public class AdSdkConfig {
    private final SparseArray<AdImpl> adImpls = new SparseArray<>();

    public AdSdkConfig addAdImpl(AdImpl adImpl) {
        adImpls.put(adImpl.getPlatformId(), adImpl);
        return this;
    }

    public SparseArray<AdImpl> getAdImpls() {
        return adImpls;
    }
}
