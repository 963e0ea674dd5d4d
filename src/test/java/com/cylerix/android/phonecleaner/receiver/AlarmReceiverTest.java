package com.cylerix.android.phonecleaner.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;

import com.cylerix.android.phonecleaner.AppFlow;
import com.cylerix.android.phonecleaner.data.LocalApiServer;
import com.pelrivik.android.base.utils.KvStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The scheduled tasks: the app's start sends the first of its self-arming alarms; each re-arms
 * itself, and when AlarmManager fires it the task runs.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AlarmReceiverTest {

    @Test
    public void configAlarmFromTheStartChecksTheVersion() throws Exception {
        ShadowAlarmManager.setCanScheduleExactAlarms(true); // as Android allows an app that targets SDK 29
        LocalApiServer.get();
        AppFlow.home();
        AppFlow.idle(31_000);
        PendingIntent config = scheduled("config");
        assertNotNull(config);
        assertNotNull(scheduled("heartbeat"));

        KvStore.getInstance().remove("last_check_version_date");
        config.send();
        AppFlow.idle(31_000);
        assertTrue(LocalApiServer.await(() -> !KvStore.getInstance().getString("last_check_version_date", "").isEmpty()));
    }

    /** The operation of the alarm set for this action, or null. */
    static PendingIntent scheduled(String action) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.operation != null && action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm.operation;
            }
        }
        return null;
    }
}
