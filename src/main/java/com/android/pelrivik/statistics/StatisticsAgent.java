package com.android.pelrivik.statistics;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.pelrivik.android.base.AppContext;
import com.pelrivik.android.base.common.UserCache;
import com.pelrivik.android.base.common.UserModel;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * The app's one entry for behaviour statistics, under every name its callers use. Events go to
 * the analytics SDK; a value travels as the event's "value" parameter, key/value pairs as
 * "k=v;k=v".
 */
public final class StatisticsAgent {
    private StatisticsAgent() {
    }

    public static void onEvent(String event) {
        onEvent(event, null);
    }

    public static void onEvent(String event, String value) {
        Context context = AppContext.getInstance().getContext();
        if (TextUtils.isEmpty(event) || context == null) {
            return;
        }
        Bundle params = null;
        if (value != null) {
            params = new Bundle();
            params.putString("value", value);
        }
        FirebaseAnalytics.getInstance(context).logEvent(event, params);
    }

    public static void logEvent(String event) {
        onEvent(event);
    }

    public static void logEvent(String event, String value) {
        onEvent(event, value);
    }

    public static void logEvent(String event, Bundle params) {
        Context context = AppContext.getInstance().getContext();
        if (!TextUtils.isEmpty(event) && context != null) {
            FirebaseAnalytics.getInstance(context).logEvent(event, params);
        }
    }

    public static void trackEvent(String event) {
        onEvent(event);
    }

    public static void trackEvent(String event, String value) {
        onEvent(event, value);
    }

    public static void touch(String event) {
        onEvent(event);
    }

    public static void report(String event) {
        onEvent(event);
    }

    public static void reportEvent(String event) {
        onEvent(event);
    }

    public static void logKeyEvent(String event) {
        onEvent(event);
    }

    public static void logConversion(String event) {
        onEvent(event);
    }

    public static void logClickEvent(String event) {
        onEvent(event);
    }

    public static void logEventName(String event) {
        onEvent(event);
    }

    public static void doPrivacyStatistics(String event) {
        onEvent(event);
    }

    public static void onEventWithValue(String event, String value) {
        onEvent(event, value);
    }

    public static void logEventWithValue(String event, String value) {
        onEvent(event, value);
    }

    public static void logEventValue(String event, String value) {
        onEvent(event, value);
    }

    public static void onEventValue(String event, String value) {
        onEvent(event, value);
    }

    public static void logEventWithParam(String event, String value) {
        onEvent(event, value);
    }

    public static void onEventWithParam(String event, String value) {
        onEvent(event, value);
    }

    public static void onEventWithExtra(String event, String value) {
        onEvent(event, value);
    }

    public static void logEventWithProperty(String event, String value) {
        onEvent(event, value);
    }

    /** With one argument it is the value; with pairs, they are joined as "k=v;k=v". */
    public static void onEventWithParams(String event, Object... params) {
        onEvent(event, params.length == 1 ? String.valueOf(params[0]) : joinParams(params));
    }

    public static void logEventWithParams(String event, Object... params) {
        onEventWithParams(event, params);
    }

    public static void logEventParams(String event, Object... params) {
        onEventWithParams(event, params);
    }

    public static void onEventWithMap(String event, Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (builder.length() > 0) {
                builder.append(';');
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        onEvent(event, builder.toString());
    }

    /** "k1", "v1", "k2", "v2" becomes "k1=v1;k2=v2". */
    public static String joinParams(Object... keyValues) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (builder.length() > 0) {
                builder.append(';');
            }
            builder.append(keyValues[i]).append('=').append(keyValues[i + 1]);
        }
        return builder.toString();
    }

    public static Map<String, String> buildParams(String... keyValues) {
        Map<String, String> params = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        return params;
    }

    /** The device's offset from UTC in hours, as "+8" or "-5". */
    public static String getTimeZone() {
        int hours = TimeZone.getDefault().getRawOffset() / 3600000;
        return hours >= 0 ? "+" + hours : String.valueOf(hours);
    }

    /** Binds the cached user's snid to the statistics of this device, when there is one. */
    public static void identifyUser() {
        UserModel user = UserCache.getUser();
        Context context = AppContext.getInstance().getContext();
        if (context != null && user != null && !TextUtils.isEmpty(user.snid)) {
            FirebaseAnalytics.getInstance(context).setUserId(user.snid);
        }
    }

    public static void trackLoggedInUser() {
        identifyUser();
    }

    public static void reportUserInfo() {
        identifyUser();
    }

    public static void reportUserActive() {
        identifyUser();
    }

    public static void onUserEvent() {
        identifyUser();
    }

    public static void onSnidEvent() {
        identifyUser();
    }

    public static void onDebugSnidEvent() {
        identifyUser();
    }

    /** The user interacted with the app. */
    public static void reportActive() {
        onEvent("user_active");
    }

    public static void reportDeviceInfo() {
        reportActive();
    }

    public static void onNotificationShow() {
        reportActive();
    }

    public static void onPageStart() {
        reportActive();
    }

    public static void onPageShow() {
        reportActive();
    }
}
