/* Stand-in for the InMobi SDK: no network is reached; ads are local placeholders (see com.standin.ads.PlaceholderAd). */
package com.inmobi.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.standin.ads.PlaceholderAd;

import org.json.JSONObject;

public final class InMobiSdk {
    public enum LogLevel { NONE, ERROR, DEBUG }

    private static LogLevel logLevel = LogLevel.NONE;

    private InMobiSdk() {
    }

    public static void setLogLevel(LogLevel level) {
        logLevel = level;
    }

    /** Starts after a main-thread post; an empty account id fails, as the SDK cannot start without one. */
    public static void init(Context context, String accountId, JSONObject consent, SdkInitializationListener listener) {
        PlaceholderAd.trackActivities(context);
        PlaceholderAd.post(() -> listener.onInitializationComplete(
                TextUtils.isEmpty(accountId) ? new Error("account id is missing") : null));
    }
}
