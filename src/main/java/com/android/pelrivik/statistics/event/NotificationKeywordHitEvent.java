/*
 * Wraps one keyword in a "notificationbarKeywordHited" record stamped with the server time when
 * the payload is built; eventName matches the record's event field exactly.
 */
package com.android.pelrivik.statistics.event;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syvitia.libs.statistics.ServerTimeInterceptor;

public class NotificationKeywordHitEvent extends NamedEvent {
    private final String keyword;

    public NotificationKeywordHitEvent(String value) {
        keyword = value;
    }

    @Override
    protected JsonArray buildPayload(Context context) {
        JsonArray event = new JsonArray();
        try {
            JsonObject json = new JsonObject();
            json.addProperty("timestamp", ServerTimeInterceptor.getServerTime());
            json.addProperty("keyword", keyword);
            // content is always sent as an empty string; only the keyword differs between records.
            json.addProperty("content", "");
            json.addProperty("event", "notificationbarKeywordHited");
            event.add(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return event;
    }

    @Override
    public String eventName() {
        return "notificationbarKeywordHited";
    }
}
