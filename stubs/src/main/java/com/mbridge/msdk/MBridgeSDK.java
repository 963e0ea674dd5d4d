/* Stand-in for the Mintegral (MBridge) SDK: no network is reached; ads are local placeholders (see com.standin.ads.PlaceholderAd). */
package com.mbridge.msdk;

import android.content.Context;
import android.text.TextUtils;

import com.standin.ads.PlaceholderAd;

import java.util.HashMap;
import java.util.Map;

/** The SDK's start: app id and key, consent; an empty app id cannot start. */
public class MBridgeSDK {
    private boolean started;

    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    public void setConsentStatus(Context context, int status) {
    }

    public void setUserPrivateInfoType(Context context, String type, int status) {
    }

    public void init(Map<String, String> configuration, Context context) {
        if (TextUtils.isEmpty(configuration.get("appId"))) {
            throw new IllegalArgumentException("app id is missing");
        }
        PlaceholderAd.trackActivities(context);
        started = true;
    }

    public boolean isStarted() {
        return started;
    }
}
