package com.syvitia.libs.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.android.pelrivik.statistics.event.ClientBehaviorEvent;
import com.android.skyunion.statistics.StatisticsFacade;
import com.cylerix.android.phonecleaner.AppFlow;
import com.cylerix.android.phonecleaner.data.LocalApiServer;
import com.cylerix.android.phonecleaner.ui.home.MainActivity;
import com.google.gson.JsonElement;
import com.pelrivik.android.base.utils.KvStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.util.ReflectionHelpers;

import apiserver.ApiServer;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class EventUploadTest {

    @Test
    public void queuedEventsUploadToTheServerAndLeaveTheQueue() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ApiServer server = LocalApiServer.get();
        IggAgent agent = registered(context, server);

        agent.trackEvent("Vip_Page_Show");
        assertTrue(flushedUntil(context, server, "behavior_id", "Vip_Page_Show"));
        assertTrue(LocalApiServer.await(() -> queued(context) == 0));
    }

    /** Events the server's up-event black list names, by name or by name and parameter, are logged with others: only the others reach the server. */
    @Test
    public void anEventOnTheUpEventBlackListIsNotUploaded() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ApiServer server = LocalApiServer.get();
        IggAgent agent = registered(context, server);
        // the list as the app keeps the server's answer
        KvStore.getInstance().putString("up_event_black_list", "{\"version\":1,\"library\":{\"1\":{\"Vip_Page_Close\":[]},\"2\":{\"Vip_Page_Tab\":[\"Monthly\"]}}}");
        StatisticsFacade.setupChannels(context, Collections.emptyList());
        try {
            StatisticsFacade.onEvent("Vip_Page_Close");
            StatisticsFacade.onEventWithParam("Vip_Page_Tab", "plan", "Monthly");
            StatisticsFacade.onEventWithParam("Vip_Page_Tab", "plan", "Yearly");
            StatisticsFacade.onEvent("Vip_Page_Show");
            assertTrue(flushedUntil(context, server, "behavior_id", "Vip_Page_Show"));
            assertFalse(has(server, "behavior_id", "Vip_Page_Close"));
            assertTrue(has(server, "plan", "Yearly"));
            assertFalse(has(server, "plan", "Monthly"));
        } finally {
            agent.setListener(null);
        }
    }

    /** An event kept by an earlier session before its SDK was set up goes out with this session's first event, the SDK set up first. */
    @Test
    public void anEventKeptByAnEarlierSessionIsUploaded() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ApiServer server = LocalApiServer.get();
        registered(context, server);
        // kept as the facade keeps it; this process has read nothing kept yet
        KvStore.getInstance().putString("PENDING_EVENTS", "[" + new ClientBehaviorEvent("Vip_Page_Restore").buildEvent() + "]");
        ReflectionHelpers.setStaticField(StatisticsFacade.class, "pendingLoaded", false);
        StatisticsFacade.initialized = true;

        StatisticsFacade.onEvent("Vip_Page_Show");
        assertTrue(flushedUntil(context, server, "behavior_id", "Vip_Page_Restore"));
    }

    /** The app's start sets the statistics up: a junk scan's time, from home, reaches the API server. */
    @Test
    public void aJunkScanFromHomeReportsItsTimeToTheServer() throws Exception {
        ApiServer server = LocalApiServer.get();
        MainActivity main = AppFlow.home();
        AppFlow.click(AppFlow.find(main, "cl1_1"));
        AppFlow.follow(main);
        assertTrue(flushedUntil(main, server, "event", "scanTime"));
    }

    /** Starts the agent afresh on the server; the device registers first, and queued events wait for it. */
    private static IggAgent registered(Context context, ApiServer server) throws Exception {
        forgetEarlierUploads();
        IggAgent agent = IggAgent.getSharedInstance();
        agent.init(context, server.baseUrl() + "statistics/upload", null, "en", "channel", "iggid");
        assertTrue(LocalApiServer.await(() -> has(server, "event", "register")));
        return agent;
    }

    /** A flush asked while a timed upload (of three events at least) is pending is dropped: asks again until the server has the event. */
    private static boolean flushedUntil(Context context, ApiServer server, String key, String value) throws InterruptedException {
        return LocalApiServer.await(() -> {
            EventController.getInstance().flush(context);
            return has(server, key, value);
        });
    }

    /** The controller is a static singleton: an earlier test's queue, timer or unfinished upload must not hold this flush back. */
    private static void forgetEarlierUploads() throws Exception {
        EventController controller = EventController.getInstance();
        java.lang.reflect.Field timer = EventController.class.getDeclaredField("flushFuture");
        timer.setAccessible(true);
        java.util.concurrent.Future<?> pending = (java.util.concurrent.Future<?>) timer.get(controller);
        if (pending != null) {
            pending.cancel(false);
        }
        timer.set(controller, null);
        java.lang.reflect.Field uploading = EventController.class.getDeclaredField("uploading");
        uploading.setAccessible(true);
        ((java.util.concurrent.atomic.AtomicBoolean) uploading.get(controller)).set(false);
        // its queue opens on the first init's files, which belong to an earlier test's app
        java.lang.reflect.Field initialized = EventController.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.setBoolean(controller, false);
        java.lang.reflect.Field queue = EventController.class.getDeclaredField("eventQueue");
        queue.setAccessible(true);
        java.lang.reflect.Field store = queue.getType().getDeclaredField("store");
        store.setAccessible(true);
        store.set(queue.get(controller), null);
    }

    private static boolean has(ApiServer server, String key, String value) {
        for (JsonElement e : server.events()) {
            if (e.isJsonObject() && e.getAsJsonObject().has(key)
                    && value.equals(e.getAsJsonObject().get(key).getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static long queued(Context context) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("statistics_reportDB.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            return DatabaseUtils.queryNumEntries(db, "events");
        } finally {
            db.close();
        }
    }
}
