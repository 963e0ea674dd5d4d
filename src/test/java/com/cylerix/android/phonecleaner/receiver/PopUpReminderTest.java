package com.cylerix.android.phonecleaner.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.cylerix.android.phonecleaner.AppFlow;
import com.cylerix.android.phonecleaner.notification.service.NotificationShowManager;
import com.cylerix.android.phonecleaner.notification.service.TimeTickerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/**
 * Pop-up reminders: leaving the app with the home key starts the reminder check while the day's
 * quota allows; once the quota is used, the home key starts nothing.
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

    private static Intent pressHome(Application app) {
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        AppFlow.idle(1000);
        return shadowOf(app).getNextStartedService();
    }
}
