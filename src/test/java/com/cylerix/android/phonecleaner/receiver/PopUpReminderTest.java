package com.cylerix.android.phonecleaner.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.cylerix.android.phonecleaner.AppFlow;
import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.notification.service.NotificationShowManager;
import com.cylerix.android.phonecleaner.notification.service.TimeTickerService;
import com.pelrivik.android.base.utils.KvStore;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/**
 * Pop-up reminders: leaving the app with the home key starts the reminder check while the day's
 * quota allows, and the check posts a due reminder; once the quota is used, the home key starts nothing.
 * Unlocking the phone posts the boost reminder.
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

    /**
     * Unlocking the phone, with no other app installed to count, posts the boost reminder without
     * a count: nothing was boosted yet, so it invites a boost.
     */
    @Test
    public void unlockPostsTheBoostReminderInvitingABoost() throws Exception {
        // today's date, as on a phone: 3 hours have passed since the last boost (never)
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        Application app = RuntimeEnvironment.getApplication();
        AppFlow.home();
        // the daily report, which takes the unlock from 17 to 23 h, was shown today
        KvStore.getInstance().putInt("FUNCTION_USE_REPORT_TODAY_SHOWED_DATE", Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        assertTrue(AppFlow.waitFor(() -> shadowOf(AppFlow.notificationManager()).getNotification(1101) != null));
        Notification posted = shadowOf(AppFlow.notificationManager()).getNotification(1101);
        String text = posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        assertEquals(app.getString(R.string.scan_over_boost_done), text);
        assertTrue(text, text.startsWith("Boost "));
    }

    private static Intent pressHome(Application app) {
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        AppFlow.idle(1000);
        return shadowOf(app).getNextStartedService();
    }
}
