/*
 * Records a main-function use under a behavior id as a "main_function" event with the timezone and
 * the server time. The static report method checks a stored day time before it hands a new event
 * to the shared agent.
 */
package com.android.pelrivik.statistics.event;

import android.content.Context;

import com.android.pelrivik.statistics.StatisticsAgent;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syvitia.libs.statistics.IggAgent;
import com.syvitia.libs.statistics.ServerTimeInterceptor;
import com.pelrivik.android.base.utils.KvStore;

public class MainFunctionEvent extends NamedEvent {
    public String behaviorId;

    public MainFunctionEvent(String id) {
        this.behaviorId = id;
    }

    @Override
    protected JsonArray buildPayload(Context context) {
        JsonArray event = new JsonArray();
        try {
            JsonObject json = new JsonObject();
            json.addProperty("event", "main_function");
            json.addProperty("behavior_id", behaviorId);
            json.addProperty("timezone", StatisticsAgent.getTimeZone());
            // The timestamp is read when the payload is built, not when the event is created.
            json.addProperty("timestamp", ServerTimeInterceptor.getServerTime());
            event.add(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return event;
    }

    public static void report(String id) {
        long dayTime = KvStore.getInstance().getLong("active_day_time", 0);
        // Current millis are divided by 1000 before the subtraction. Only a stored value more than
        // 1,296,000 (15 × 24 × 3600) above that result suppresses the event. The default 0 gives a
        // negative difference, so tracking goes ahead.
        if ((dayTime - System.currentTimeMillis() / 1000) > 15 * 24 * 3600) {
            return;
        }
        MainFunctionEvent event = new MainFunctionEvent(id);
        IggAgent.getSharedInstance().track(event);
    }

    @Override
    public String eventName() {
        return "main_function";
    }
}
