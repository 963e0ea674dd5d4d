/*
 * Holds stored event records that all share one version number, so they can be sent together as
 * one JSON array. add rejects null records and any whose version differs from the batch's, which
 * keeps every batch single-version.
 */
package com.syvitia.libs.statistics.event;

import core.base.data.json.utils.JsonUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.syvitia.libs.statistics.event.storage.EventRecord;

import java.util.ArrayList;
import java.util.List;

public class EventBatch {
    private final List<EventRecord> events;
    private final int version;

    public EventBatch(int version) {
        this.version = version;
        this.events = new ArrayList(5);
    }

    /**
     * A null batch counts as empty, so callers can test a possibly missing batch with one call.
     */
    public static boolean isEmpty(EventBatch batch) {
        if (batch == null || batch.size() == 0) {
            return true;
        }
        return false;
    }

    public int getVersion() {
        return this.version;
    }

    public int size() {
        return this.events.size();
    }

    public boolean add(EventRecord event) {
        if (event == null || event.version != this.version) {
            return false;
        }
        this.events.add(event);
        return true;
    }

    public JsonArray toJsonArray() {
        JsonArray array = new JsonArray();
        Gson gson = JsonUtils.getGson();
        for (EventRecord event : this.events) {
            // Each record's stored text is parsed back into JSON, so the array holds JSON values
            // rather than quoted strings.
            array.add(gson.fromJson(event.event, JsonElement.class));
        }
        return array;
    }

    public List<EventRecord> getEvents() {
        return this.events;
    }
}
