package com.syvitia.libs.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.cylerix.android.phonecleaner.data.LocalApiServer;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class EventUploadTest {

    @Test
    public void queuedEventsUploadToTheServerAndLeaveTheQueue() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ApiServer server = LocalApiServer.get();
        IggAgent agent = IggAgent.getSharedInstance();
        agent.init(context, server.baseUrl() + "statistics/upload", null, "en", "channel", "iggid");
        // the device registers first; queued events wait for it
        assertTrue(LocalApiServer.await(() -> has(server, "event", "register")));

        agent.trackEvent("Vip_Page_Show");
        EventController.getInstance().flush(context);

        assertTrue(LocalApiServer.await(() -> has(server, "behavior_id", "Vip_Page_Show")));
        assertTrue(LocalApiServer.await(() -> queued(context) == 0));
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
