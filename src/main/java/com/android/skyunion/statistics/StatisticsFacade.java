/*
 * Routes analytics events to IggAgent, holding back those that arrive before initSdk. Until
 * initialized is set, events are built as JsonObjects, appended to pendingEvents, and the whole
 * list is rewritten to KvStore under "PENDING_EVENTS", so they survive a restart. After
 * initialization, each event call first drains that buffer and then tracks the new event directly.
 * Draining means loadPendingEvents restoring the persisted list once per process, then
 * sendPendingEvents copying and clearing it and enqueueing the copies to EventController on a
 * background thread before a flush.
 */
package com.android.skyunion.statistics;

import android.app.ActivityManager;
import android.content.Context;

import bolts.Continuation;
import bolts.Task;

import common.lang.text.builder.KeyBuilder;
import core.base.data.json.utils.JsonUtils;

import com.android.pelrivik.statistics.event.ClientBehaviorEvent;
import com.android.pelrivik.statistics.event.JsonEvent;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.syvitia.libs.statistics.BaseEventReporter;
import com.syvitia.libs.statistics.EventController;
import com.syvitia.libs.statistics.IggAgent;
import com.pelrivik.android.base.utils.KvStore;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * 统计上报外观类
 */

public class StatisticsFacade {
    /**
     * Buffered events kept in arrival order; persisted events are appended after any already in
     * memory when first loaded.
     */
    public static List<JsonObject> pendingEvents = new ArrayList<>();
    /**
     * Guards loadPendingEvents so persisted events are merged once per process; a second merge
     * would duplicate them.
     */
    private static boolean pendingLoaded;
    private static boolean pendingFlushed = false;
    /**
     * Set only after IggAgent init returns, so an exception in init keeps events buffered.
     */
    public static boolean initialized;

    /**
     * Asks the agent to send queued events now; any error is printed and swallowed.
     */
    public static void flushEvents() {
        try {
            IggAgent.getSharedInstance().flush();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    // Events recorded before the SDK is initialized are persisted and restored here once.
    private synchronized static void loadPendingEvents() {
        if (pendingLoaded) {
            return;
        }
        pendingLoaded = true;
        String pendingEventsJson = KvStore.getInstance().getString("PENDING_EVENTS", null);
        // The key is removed right after reading, so until the next pre-init event rewrites it,
        // the in-memory list is the only copy.
        KvStore.getInstance().remove("PENDING_EVENTS");
        List<JsonObject> prevEvents = null;
        if (pendingEventsJson != null) {
            try {
                Type type = (new TypeToken<List<JsonObject>>() {
                }).getType();
                // Malformed stored JSON is ignored, and because the key was already removed those
                // events are dropped.
                prevEvents = JsonUtils.getGson().fromJson(pendingEventsJson, type);
            } catch (Exception ex) {
            }
        }
        if (prevEvents != null) {
            pendingEvents.addAll(prevEvents);
        }
    }

    /**
     * Drains the buffer after initialization. Synchronized with loadPendingEvents on the class
     * lock, so two callers cannot both send the same buffered events.
     */
    private synchronized static void sendPendingEvents() {
        loadPendingEvents();
        try {
            if (pendingEvents.size() > 0) {
                // The background loop iterates a private copy, so callers can keep adding to
                // pendingEvents. Clearing the buffer and the stored key means these events are
                // sent only once.
                final List<JsonObject> snapshot = new ArrayList<>();
                snapshot.addAll(pendingEvents);
                pendingEvents.clear();
                KvStore.getInstance().remove("PENDING_EVENTS");
                Task.callInBackground(new Callable<Object>() {
                    @Override
                    public Object call() throws Exception {
                        for (JsonElement event : snapshot) {
                            EventController.getInstance().enqueue(event);
                            event.toString();
                        }
                        // A single flush runs after all buffered events are enqueued, rather than
                        // one per event.
                        IggAgent.getSharedInstance().flush();
                        return null;
                    }
                }).continueWith(new Continuation<Object, Object>() {
                    @Override
                    public Object then(Task<Object> task) throws Exception {
                        if (!pendingFlushed) {
                            pendingFlushed = true;
                        }
                        return null;
                    }
                }, Task.BACKGROUND_EXECUTOR, null);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Replaces the agent's ignored-activity list with the given names and installs a
     * StatisticsListener built from the context.
     */
    public static void setupChannels(Context context, List<String> activityBlackList) {
        IggAgent agent = IggAgent.getSharedInstance();
        agent.ignoredActivities.clear();
        agent.ignoredActivities.addAll(activityBlackList);
        IggAgent.getSharedInstance().setListener(new StatisticsListener(context));
    }

    // Adds the timezone offset in hours and the used memory percentage rounded to tens.
    static void addDeviceParams(JsonObject event, Context context) {
        // ZONE_OFFSET is the raw offset in milliseconds excluding daylight saving, and integer
        // division truncates: UTC+5:30 gives 19,800,000 / 3,600,000 = 5, stored as "+5", while
        // UTC-5 stays "-5".
        int offsetHours = Calendar.getInstance(Locale.getDefault()).get(Calendar.ZONE_OFFSET) / 3600000;
        event.addProperty("new_timezone",
                KeyBuilder.builder("").append(offsetHours >= 0 ? (Object) KeyBuilder.concat("+", offsetHours) : (Object) Integer.valueOf(offsetHours))
                .toString());
        try {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
            long totalMem = memoryInfo.totalMem;
            long availMem = memoryInfo.availMem;
            if (totalMem != 0L) {
                // Example: 3 GB available of 8 GB gives 1 - 0.375 = 0.625, times 10 = 6.25, rounds
                // to 6, reported as 60. The totalMem check avoids dividing by zero.
                event.addProperty("new_used_memory", Integer.valueOf(Math.round((1.0F - availMem * 1.0F / totalMem) * 10.0F) * 10));
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Must run before events can bypass the buffer; the later event calls rely on initialized to
     * choose their path.
     */
    public static void initSdk(Context context, String appKey, String channelCode, String buildId, String appLang, String buildVersionCode) {
        IggAgent.getSharedInstance().init(context, appKey, channelCode, buildId, appLang, buildVersionCode);
        initialized = true;
    }

    public static void onEvent(String event){
        try {
            if (initialized) {
                sendPendingEvents();
                IggAgent.getSharedInstance().trackEvent(event);
            } else {
                loadPendingEvents();
                // The full buffer is reserialized on every pre-init event, so each write grows
                // with the number of buffered events.
                pendingEvents.add(new ClientBehaviorEvent(event).buildEvent());
                KvStore.getInstance().putString("PENDING_EVENTS", JsonUtils.getGson().toJson(pendingEvents));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void onEvent(BaseEventReporter event) {
        try {
            if (initialized) {
                sendPendingEvents();
                IggAgent.getSharedInstance().track(event);
            } else if (event instanceof JsonEvent) {
                loadPendingEvents();
                JsonObject jsonEvent = ((JsonEvent) event).buildEvent();
                if (jsonEvent != null) {
                    pendingEvents.add(jsonEvent);
                    KvStore.getInstance().putString("PENDING_EVENTS", JsonUtils.getGson().toJson(pendingEvents));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Alias of onEvent(BaseEventReporter), with the same buffering rules.
     */
    public static void report(BaseEventReporter event) {
        onEvent(event);
    }

    /**
     * Another alias of onEvent(BaseEventReporter).
     */
    public static void track(BaseEventReporter event) {
        onEvent(event);
    }

    /**
     * Sends an event with a single-property payload, or buffers it as a ClientBehaviorEvent before
     * initialization.
     */
    public static void onEventWithParam(String key, String paramKey, String paramValue) {
        try {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty(paramKey, paramValue);
            if (initialized) {
                sendPendingEvents();
                IggAgent.getSharedInstance().sendEvent(key, jsonObject);
            } else {
                loadPendingEvents();
                pendingEvents.add(new ClientBehaviorEvent(key, jsonObject).buildEvent());
                KvStore.getInstance().putString("PENDING_EVENTS", JsonUtils.getGson().toJson(pendingEvents));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
