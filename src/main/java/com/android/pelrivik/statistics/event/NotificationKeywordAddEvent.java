/*
 * Wraps one keyword in a "notificationbarKeywordAdd" record stamped with the server time when the
 * payload is built; eventName returns the same string as the record's event field.
 */
package com.android.pelrivik.statistics.event;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syvitia.libs.statistics.ServerTimeInterceptor;

public class NotificationKeywordAddEvent extends NamedEvent {
    private final String keyword;

    public NotificationKeywordAddEvent(String value) {
        keyword = value;
    }

    @Override
    protected JsonArray buildPayload(Context context) {
        JsonArray event = new JsonArray();
        try {
            JsonObject json = new JsonObject();
            json.addProperty("timestamp", ServerTimeInterceptor.getServerTime());
            json.addProperty("keyword", keyword);
            json.addProperty("event", "notificationbarKeywordAdd");
            // If any step throws, the returned array is empty rather than null.
            event.add(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return event;
    }

    @Override
    public String eventName() {
        return "notificationbarKeywordAdd";
    }
}
