/* Stand-in for the Pangle (PAG) SDK: no network is reached; ads are local placeholders (see com.standin.ads.PlaceholderAd). */
package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;

import com.standin.ads.PlaceholderAd;

public class PAGSdk {
    private static boolean initSuccess;

    public interface PAGInitCallback {
        void success();

        void fail(int code, String msg);
    }

    /** Succeeds when an app id is given. */
    public static void init(Context context, PAGConfig config, PAGInitCallback callback) {
        PlaceholderAd.post(() -> {
            if (context != null && config != null && PlaceholderAd.canFill(config.getAppId())) {
                initSuccess = true;
                callback.success();
            } else {
                callback.fail(4000, "app id missing");
            }
        });
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }
}
