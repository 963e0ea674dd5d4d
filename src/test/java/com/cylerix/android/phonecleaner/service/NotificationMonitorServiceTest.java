package com.cylerix.android.phonecleaner.service;

import static org.junit.Assert.assertEquals;

import android.app.Notification;
import android.content.Context;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.cylerix.android.phonecleaner.data.local.helper.DaoManager;
import com.cylerix.android.phonecleaner.data.local.helper.NotificationCleanAppDaoHelper;
import com.cylerix.android.phonecleaner.data.local.helper.NotificationDaoHelper;
import com.cylerix.android.phonecleaner.data.model.NotificationCleanApp;
import com.pelrivik.android.base.utils.KvStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The notification cleaner's job: with the cleaner on, a notification that an app the user chose
 * posts leaves the shade and lands in the cleaner's list; other apps' notifications stay.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationMonitorServiceTest {

    @Test
    public void chosenAppsNotificationMovesIntoTheCleanList() throws Exception {
        DaoManager.getInstance().getDaoSession().getNotificationInfoDao().deleteAll();
        KvStore.getInstance().putBoolean("notification_clean_switch_on", true);
        new NotificationCleanAppDaoHelper().insert(new NotificationCleanApp("com.example.chat", "Chat"));

        NotificationMonitorService service = Robolectric.setupService(NotificationMonitorService.class);
        service.onNotificationPosted(post("com.example.chat", "Sale today"));
        service.onNotificationPosted(post("com.example.mail", "Your invoice"));

        NotificationDaoHelper stored = new NotificationDaoHelper();
        for (int i = 0; i < 50 && stored.queryNoteCountByPkg("com.example.chat") == 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(1, stored.queryNoteCountByPkg("com.example.chat"));
        assertEquals(0, stored.queryNoteCountByPkg("com.example.mail"));
    }

    private static StatusBarNotification post(String pkg, String text) {
        Context context = RuntimeEnvironment.getApplication();
        Notification notification = new Notification.Builder(context, "test")
                .setSmallIcon(android.R.drawable.star_on)
                .setContentTitle("News")
                .setContentText(text)
                .build();
        return new StatusBarNotification(pkg, pkg, 7, null, 10001, 0, 0, notification,
                Process.myUserHandle(), System.currentTimeMillis());
    }
}
