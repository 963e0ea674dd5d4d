package com.jalvator.ads.common.util;

import android.content.Context;

import com.jalvator.ads.manager.AdConfigManager;

/**
 * Loads the ad config as soon as the ad layer starts, from the store or the bundled asset, and
 * refreshes it from the server when it is stale.
 */
public class SdkPreloader {
    public static void preload(Context context) {
        AdConfigManager.getInstance().loadConfig(context, null, null);
    }
}
