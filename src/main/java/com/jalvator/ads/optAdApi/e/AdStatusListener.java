/*
 * Extends the load-event callbacks with a completion callback that carries the status, ad data and
 * configuration.
 */
package com.jalvator.ads.optAdApi.e;

import com.jalvator.ads.optAdApi.bean.AdConfig;
import com.jalvator.ads.optAdApi.bean.AdData;
import com.jalvator.ads.optAdApi.bean.OptStatus;

public interface AdStatusListener extends AdEventListener {
    void onComplete(OptStatus status, AdData adData, AdConfig adConfig);
}
