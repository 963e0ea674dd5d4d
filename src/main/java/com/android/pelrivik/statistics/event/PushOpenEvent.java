/*
 * Records that a push was opened, with its run-log, task and copywriter ids and the server time at
 * payload build, as a "push_open" event whose name matches eventName.
 */
package com.android.pelrivik.statistics.event;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syvitia.libs.statistics.ServerTimeInterceptor;

public class PushOpenEvent extends NamedEvent {
    /**
     * The empty-string defaults are always overwritten by the constructor. A null argument
     * therefore stays null, and Gson's addProperty writes it as JSON null.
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
            JsonObject json = new JsonObject();
            json.addProperty("runlog_id", runlogId);
            json.addProperty("task_id", taskId);
            json.addProperty("copywriter_id", copywriterId);
            json.addProperty("timestamp", ServerTimeInterceptor.getServerTime());
            json.addProperty("event", "push_open");
            event.add(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If building throws, the array is returned empty.
        return event;
    }

    @Override
    public String eventName() {
        return "push_open";
    }
}
