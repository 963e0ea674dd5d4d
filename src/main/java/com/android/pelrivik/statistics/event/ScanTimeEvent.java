/*
 * Reports a scan's type and duration value as a "scanTime" record with the server time read at
 * payload build; eventName returns the same string.
 */
package com.android.pelrivik.statistics.event;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syvitia.libs.statistics.ServerTimeInterceptor;

public class ScanTimeEvent extends NamedEvent {
    private final long scanTime;
    private final int scanType;

    public ScanTimeEvent(int type, long time) {
        scanType = type;
        scanTime = time;
    }

    @Override
    protected JsonArray buildPayload(Context context) {
        JsonArray event = new JsonArray();
        try {
            JsonObject json = new JsonObject();
            json.addProperty("timestamp", ServerTimeInterceptor.getServerTime());
            json.addProperty("event", "scanTime");
            // Passed through from the caller unchanged; it is separate from the timestamp, which
            // is read at build.
            json.addProperty("scan_time", scanTime);
            json.addProperty("type", scanType);
            event.add(json);
        } catch (Exception e) {
            // Failure yields an empty array.
            e.printStackTrace();
        }
        return event;
    }

    @Override
    public String eventName() {
        return "scanTime";
    }
}
