package com.android.pelrivik.statistics.event;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syvitia.libs.statistics.ServerTimeInterceptor;

/**
 * Reports a scan time and type as passed. The timestamp is server time taken when the payload is
 * built, not when the event is created.
 */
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
            JsonObject obj = new JsonObject();
            obj.addProperty("timestamp", ServerTimeInterceptor.getServerTime());
            obj.addProperty("event", "scanTime");
            obj.addProperty("scan_time", scanTime);
            obj.addProperty("type", scanType);
            event.add(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return event;
    }

    @Override
    public String eventName() {
        return "scanTime";
    }
}
