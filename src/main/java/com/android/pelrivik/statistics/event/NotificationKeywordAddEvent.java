package com.android.pelrivik.statistics.event;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syvitia.libs.statistics.ServerTimeInterceptor;

/**
 * Reports a keyword added for the notification bar, with server time taken when the payload is
 * built.
 */
public class NotificationKeywordAddEvent extends NamedEvent {
    private final String keyword;

    public NotificationKeywordAddEvent(String value) {
        keyword = value;
    }

    @Override
    protected JsonArray buildPayload(Context context) {
        JsonArray event = new JsonArray();
        try {
            JsonObject obj = new JsonObject();
            obj.addProperty("timestamp", ServerTimeInterceptor.getServerTime());
            obj.addProperty("keyword", keyword);
            obj.addProperty("event", "notificationbarKeywordAdd");
            event.add(obj);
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
