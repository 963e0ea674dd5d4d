/*
 * Builds a single "updateVersion" event stamped with server time at build time. Unlike the other
 * events it adds no common parameters, and if anything throws it returns whatever was added to the
 * array before the failure.
 */
package com.syvitia.libs.statistics.events;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syvitia.libs.statistics.DisabledEventReporter;
import com.syvitia.libs.statistics.ServerTimeInterceptor;

public class UpdateVersionEvent extends DisabledEventReporter {

    public UpdateVersionEvent() {
        super();
    }

    @Override
    protected JsonArray buildPayload(Context context) {
        JsonArray payload = new JsonArray();
        try {
            JsonObject payloadEvent = new JsonObject();
            payloadEvent.addProperty("event", "updateVersion");
            payloadEvent.addProperty("timestamp", ServerTimeInterceptor.getServerTime());
            payload.add(payloadEvent);
        } catch (Exception e) {
        }
        return payload;
    }
}
