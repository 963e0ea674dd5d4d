/*
 * Contract for an analytics sink: report ad events, log named events with optional Bundle extras,
 * supply session and device ids, set a level.
 */
package com.jalvator.ads.common;

import android.content.Context;
import android.os.Bundle;

import com.jalvator.ads.mainthread.model.AdInfo;

public interface EventLogger {
    void reportAdEvent(Context context, AdInfo adInfo);

    void logEvent(String event);

    void logEvent(String event, Bundle extra);

    String getSessionId(Context context);

    String getDeviceId(Context context);

    void setLevel(Context context, int level);
}
