package com.cylerix.android.phonecleaner.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.cylerix.android.phonecleaner.AppFlow;
import com.cylerix.android.phonecleaner.notification.service.NotificationShowManager;
import com.cylerix.android.phonecleaner.notification.service.TimeTickerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/**
 * Pop-up reminders: leaving the app with the home key starts the reminder check, which posts the
 * junk-clean reminder while the screen is on; once the day's quota is used, the home key starts
 * nothing.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PopUpReminderTest {

    @Test
    public void homeKeyRemindsWithinTheDailyQuota() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        freshProcess();
        AppFlow.home();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        AppFlow.idle(400_000);

        Intent check = pressHome(app);
        assertEquals(TimeTickerService.class.getName(), check.getComponent().getClassName());
        Robolectric.buildIntentService(TimeTickerService.class, check).create().get().onHandleIntent(check);
        AppFlow.idle(1000);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(1101));

        for (int i = 0; i < 10; i++) {
            NotificationShowManager.getInstance().increaseShowCount();
        }
        AppFlow.idle(400_000);
        assertNull(pressHome(app));
    }

    private static Intent pressHome(Application app) {
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        AppFlow.idle(1000);
        return shadowOf(app).getNextStartedService();
    }

    /** The receivers register once per process; Robolectric's sandbox keeps that mark from an earlier test's app. */
    static void freshProcess() throws Exception {
        java.lang.reflect.Field instance = HomeWatcherReceiver.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        HomeWatcherReceiver.register(RuntimeEnvironment.getApplication());
    }
}
