/*
 * Turns a behavior id and optional extra JSON members into a "clientBehavior" record stamped with
 * the server time at construction. buildPayload wraps the record in a one-element array, while
 * buildEvent returns the bare object, or null if building throws. Both forms merge the extras in
 * the same way.
 */
package com.android.pelrivik.statistics.event;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syvitia.libs.statistics.DisabledEventReporter;
import com.syvitia.libs.statistics.ServerTimeInterceptor;

public class ClientBehaviorEvent extends DisabledEventReporter {
    private final String behaviorId;
    private final JsonObject extras;
    /**
     * Fixed at construction and shared by both output forms, so repeated builds of one instance
     * report the same time.
     */
    private final long timestamp;

    public ClientBehaviorEvent(String behaviorId) {
        this.behaviorId = behaviorId;
        // The one-argument form leaves extras null, which skips the merge loop below.
        extras = null;
        timestamp = ServerTimeInterceptor.getServerTime();
    }

    public ClientBehaviorEvent(String behaviorId, JsonObject extras) {
        this.behaviorId = behaviorId;
        this.extras = extras;
        timestamp = ServerTimeInterceptor.getServerTime();
    }

    @Override
    protected JsonArray buildPayload(Context context) {
        JsonArray event = new JsonArray();
        try {
            JsonObject json = new JsonObject();
            json.addProperty("event", "clientBehavior");
            json.addProperty("behavior_id", behaviorId);
            json.addProperty("timestamp", timestamp);
            if (extras != null) {
                // Extras are copied after the fixed fields, so an extra named "event",
                // "behavior_id" or "timestamp" replaces the value set above. Empty keys are
                // skipped, and so is any key whose get returns null.
                for (String key : extras.keySet()) {
                    if (TextUtils.isEmpty(key)) {
                        continue;
                    }
                    final JsonElement value = extras.get(key);
                    if (value != null) {
                        json.add(key, value);
                    }
                }
            }
            // If any step above throws, the array is returned empty.
            event.add(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return event;
    }

    public JsonObject buildEvent() {
        try {
            JsonObject json = new JsonObject();
            json.addProperty("event", "clientBehavior");
            json.addProperty("behavior_id", behaviorId);
            json.addProperty("timestamp", timestamp);
            if (extras != null) {
                for (String key : extras.keySet()) {
                    if (TextUtils.isEmpty(key)) {
                        continue;
                    }
                    final JsonElement value = extras.get(key);
                    if (value != null) {
                        json.add(key, value);
                    }
                }
            }
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when building threw.
        return null;
    }
}
