package com.jalvator.ads.admanager.wf;

import android.content.Context;

/**
 * Records which instances hold a loaded ad, for the limit that skips them while they do.
 */
class LimitRecorder {

    static void recordLoad(Context context, int platformId, int adType, long instanceId) {
        LoadedAdRegistry.getInstance().addAd(instanceId);
    }

    static void recordRemove(Context context, int platformId, int adType, long instanceId) {
        LoadedAdRegistry.getInstance().removeAd(instanceId);
    }
}
