package com.cylerix.android.phonecleaner.notification.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotifySplashActivityTest {

    @Test
    public void tapOnTheCleanReminderClosesItAndOpensJunkClean() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(1101, new NotificationCompat.Builder(context, "global_channel").setSmallIcon(R.drawable.ic_notify).build());
        Intent tap = new Intent(context, NotifySplashActivity.class).putExtra("type", 2).putExtra("notifyId", 1101);

        NotifySplashActivity activity = Robolectric.buildActivity(NotifySplashActivity.class, tap).create().get();

        assertNull(shadowOf(nm).getNotification(1101));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("intent_param_mode", 0));
        assertTrue(activity.isFinishing());
    }
}
