package com.android.pelrivik.statistics.event;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syvitia.libs.statistics.ServerTimeInterceptor;

/**
 * Reports a push being opened, identified by runlog, task and copywriter ids.
 */
public class PushOpenEvent extends NamedEvent {
    /**
     * The empty defaults are always replaced by the constructor, so a null argument is sent as
     * JSON null.
     */
    private String runlogId = "";
    private String taskId = "";
    private String copywriterId = "";

    public PushOpenEvent(String runlogId, String taskId, String copywriterId) {
        this.runlogId = runlogId;
        this.taskId = taskId;
        this.copywriterId = copywriterId;
    }

    @Override
    protected JsonArray buildPayload(Context context) {
        JsonArray event = new JsonArray();
        try {
            JsonObject obj = new JsonObject();
            obj.addProperty("runlog_id", runlogId);
            obj.addProperty("task_id", taskId);
            obj.addProperty("copywriter_id", copywriterId);
            obj.addProperty("timestamp", ServerTimeInterceptor.getServerTime());
            obj.addProperty("event", "push_open");
            event.add(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return event;
    }

    @Override
    public String eventName() {
        return "push_open";
    }
}
