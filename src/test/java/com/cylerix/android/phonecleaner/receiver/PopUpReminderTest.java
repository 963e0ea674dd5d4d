package com.cylerix.android.phonecleaner.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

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
 * Pop-up reminders: leaving the app with the home key starts the reminder check while the day's
 * quota allows, and the check posts a due reminder; once the quota is used, the home key starts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PopUpReminderTest {

    @Test
    public void homeKeyStartsTheReminderCheckWithinTheDailyQuota() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppFlow.home();
        AppFlow.idle(400_000);

        Intent check = pressHome(app);
        assertEquals(TimeTickerService.class.getName(), check.getComponent().getClassName());

        for (int i = 0; i < 10; i++) {
            NotificationShowManager.getInstance().increaseShowCount();
        }
        AppFlow.idle(400_000);
        assertNull(pressHome(app));
    }

    /**
     * A new user who started the app with the screen on and unlocked, 1 GB of 8 GB free: the home
     * key's check posts the boost reminder.
     */
    @Test
    public void homeKeyPostsTheDueBoostReminder() {
        // Android's clock (DateUtils' "today") reads today's date, as on a phone; Robolectric starts it in 1970
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        Application app = RuntimeEnvironment.getApplication();
        AppFlow.home();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 8L << 30;
        memory.availMem = 1L << 30;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);

        Intent check = pressHome(app);
        Robolectric.setupService(TimeTickerService.class).onHandleIntent(check);
        assertNotNull(shadowOf(AppFlow.notificationManager()).getNotification(1101));
    }

    private static Intent pressHome(Application app) {
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        AppFlow.idle(1000);
        return shadowOf(app).getNextStartedService();
    }
}
