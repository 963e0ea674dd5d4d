package com.jalvator.ads.init;

import android.content.Context;

import com.jalvator.ads.common.ActivityTracker;

/**
 * Starts following the app's activities, for the foreground checks and the auto loaders.
 */
public class AdInitializer {
    public static void init(Context context) {
        ActivityTracker.getInstance().register(context);
    }
}
