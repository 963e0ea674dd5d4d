/*
 * Stand-in for the AppsFlyer SDK, which no registry here serves. Nothing is sent: events, the
 * customer user id and the uninstall token are recorded in the log (tag "AppsFlyer"). On start the
 * install is attributed on the device itself: with no attribution server it counts as organic, and
 * only the first start of the install is its first launch (kept in a private preferences file).
 */
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private AppsFlyerConversionListener conversionListener;
    private String devKey;
    private String customerUserId;
    private boolean debugLog;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void setDebugLog(boolean enabled) {
        debugLog = enabled;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.conversionListener = listener;
        return this;
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
        log("customer user id " + id);
    }

    public void start(Context context) {
        if (devKey == null) {
            log("start before init: ignored");
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("appsflyer.stand-in", Context.MODE_PRIVATE);
        boolean firstLaunch = !prefs.getBoolean("launched", false);
        prefs.edit().putBoolean("launched", true).apply();
        log("start, customer user id " + customerUserId + ", first launch " + firstLaunch);
        if (conversionListener != null) {
            Map<String, Object> conversion = new HashMap<>();
            conversion.put("af_status", "Organic");
            conversion.put("is_first_launch", firstLaunch);
            conversionListener.onConversionDataSuccess(conversion);
        }
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        log("event " + eventName + " " + eventValues);
    }

    public void updateServerUninstallToken(Context context, String token) {
        log("uninstall token " + token);
    }

    private void log(String message) {
        if (debugLog) {
            Log.d(TAG, message);
        } else {
            Log.i(TAG, message);
        }
    }
}
