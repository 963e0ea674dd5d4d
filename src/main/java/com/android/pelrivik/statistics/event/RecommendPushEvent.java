/*
 * Reports a recommended push by copywriter id and numeric type as a "recommend_push" record,
 * stamped with the server time when buildPayload runs, not at construction.
 */
package com.android.pelrivik.statistics.event;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syvitia.libs.statistics.ServerTimeInterceptor;

public class RecommendPushEvent extends NamedEvent {
    private final String copywriterId;
    private final int pushType;

    public RecommendPushEvent(String copywriterId, int type) {
        this.copywriterId = copywriterId;
        this.pushType = type;
    }

    @Override
    protected JsonArray buildPayload(Context context) {
        JsonArray event = new JsonArray();
        try {
            JsonObject json = new JsonObject();
            json.addProperty("event", "recommend_push");
            json.addProperty("copywriter_id", copywriterId);
            // The int is sent as a JSON number under "type" exactly as given; no range is checked
            // here.
            json.addProperty("type", pushType);
            json.addProperty("timestamp", ServerTimeInterceptor.getServerTime());
            event.add(json);
        } catch (Exception e) {
            // An exception leaves the array empty.
            e.printStackTrace();
        }
        return event;
    }

    @Override
    public String eventName() {
        return "recommend_push";
    }
}
