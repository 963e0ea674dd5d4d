package com.android.skyunion.statistics;

import android.content.Context;

import com.android.pelrivik.statistics.event.NamedEvent;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syvitia.libs.statistics.BaseEventReporter;
import com.syvitia.libs.statistics.EventInterceptor;

/**
 * The app's rules for the statistics SDK: device parameters on every event, and the server's
 * black lists applied before an event is kept.
 */
public class StatisticsListener implements EventInterceptor {
    private final Context context;

    public StatisticsListener(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public JsonArray transformPayload(BaseEventReporter reporter, JsonArray payload) {
        if (payload != null) {
            for (JsonElement element : payload) {
                if (element.isJsonObject()) {
                    StatisticsFacade.addDeviceParams(element.getAsJsonObject(), context);
                }
            }
        }
        return payload;
    }

    @Override
    public boolean shouldSkip(BaseEventReporter reporter) {
        return reporter instanceof NamedEvent
                && BlackListManager.getInstance().isInReportBlackList(((NamedEvent) reporter).eventName());
    }

    @Override
    public boolean filterEvent(String eventName, String behaviorId, JsonObject params) {
        // behaviorId is the app's event name; the list also holds it joined with a parameter's value
        if (params != null) {
            for (String key : params.keySet()) {
                JsonElement value = params.get(key);
                if (value != null && value.isJsonPrimitive()
                        && BlackListManager.getInstance().isInUpEventBlackList(behaviorId, value.getAsString())) {
                    return true;
                }
            }
        }
        return BlackListManager.getInstance().isInUpEventBlackList(behaviorId);
    }
}
