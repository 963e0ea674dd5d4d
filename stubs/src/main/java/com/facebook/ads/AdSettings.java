/* Stand-in for the Meta Audience Network SDK: no network is reached; ads are local placeholders (see com.standin.ads.PlaceholderAd). */
package com.facebook.ads;

import android.content.Context;

public class AdSettings {
    private static boolean debugger;

    public static void turnOnSDKDebugger(Context context) {
        debugger = true;
    }
}
