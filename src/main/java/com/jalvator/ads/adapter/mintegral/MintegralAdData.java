package com.jalvator.ads.adapter.mintegral;

import com.jalvator.ads.optActualAd.ad.AdModule;

/**
 * Mintegral's ad extension class, which its factory names; it adds nothing to the ad layer's own
 * ad data.
 */
public class MintegralAdData implements AdModule {
}
