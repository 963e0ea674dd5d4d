package com.cylerix.android.phonecleaner.ui.informationprotection;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.View;

import com.cylerix.android.phonecleaner.AppFlow;
import com.cylerix.android.phonecleaner.data.model.AppInfo;
import com.cylerix.android.phonecleaner.receiver.AppInstallReceiver;
import com.cylerix.android.phonecleaner.data.local.helper.InformationProtectionNotificationDaoHelper;
import com.cylerix.android.phonecleaner.service.NotificationMonitorService;
import com.cylerix.android.phonecleaner.ui.notificationmanage.NotificationCleanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/**
 * Information protection as a new user turns it on from the notification cleaner: the enable
 * screen, once notification access is granted, switches it on over the chat apps it recommends;
 * a chat app's notification then leaves the shade and its summary opens the private list.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class InformationProtectionFlowTest {

    @Test
    public void enabledProtectionHidesAChatNotificationInThePrivateList() throws Exception {
        install("com.whatsapp", "WhatsApp");
        AppFlow.home();
        waitFor(() -> installed("com.whatsapp"));
        Activity clean = Robolectric.buildActivity(NotificationCleanActivity.class).setup().get();
        AppFlow.idle(1000);
        View entry = AppFlow.findText(clean.getWindow().getDecorView(), "Information protection");
        AppFlow.click((View) entry.getParent());
        Activity enable = AppFlow.follow(clean);
        assertTrue(String.valueOf(enable), enable instanceof InformationProtectionEnableActivity);

        Settings.Secure.putString(enable.getContentResolver(), "enabled_notification_listeners",
                enable.getPackageName() + "/" + NotificationMonitorService.class.getName());
        AppFlow.click(AppFlow.find(enable, "btnStart"));
        Activity protection = AppFlow.follow(enable);
        assertTrue(String.valueOf(protection), protection instanceof InformationProtectionActivity);
        waitFor(() -> AppFlow.findText(protection.getWindow().getDecorView(), "WhatsApp") != null);

        NotificationMonitorService service = Robolectric.setupService(NotificationMonitorService.class);
        service.onNotificationPosted(post("com.whatsapp", "See you at 8"));
        InformationProtectionNotificationDaoHelper stored = new InformationProtectionNotificationDaoHelper();
        waitFor(() -> stored.queryNoteCountByPkg("com.whatsapp") == 1);
        waitFor(() -> shadowOf(notificationManager()).getNotification(1000004) != null);

        Intent tap = shadowOf(shadowOf(notificationManager()).getNotification(1000004).contentIntent).getSavedIntent();
        Activity next = Robolectric.buildActivity(Class.forName(tap.getComponent().getClassName())
                .asSubclass(Activity.class), tap).setup().get();
        for (int i = 0; i < 3 && !(next instanceof InformationProtectionNotificationListActivity); i++) {
            next = AppFlow.follow(next);
        }
        assertTrue(String.valueOf(next), next instanceof InformationProtectionNotificationListActivity);
        assertTrue(AppFlow.find(next, "recyclerView").isShown());
    }

    interface Check {
        boolean done() throws Exception;
    }

    private static void waitFor(Check check) throws Exception {
        for (int i = 0; i < 400 && !check.done(); i++) {
            Thread.sleep(50);
            AppFlow.idle(100);
        }
        assertTrue(check.done());
    }

    /** The app's list of installed apps (filled in the background after its start) holds this one. */
    private static boolean installed(String pkg) {
        if (AppInstallReceiver.getAppInfoMap() == null) {
            return false;
        }
        for (AppInfo app : AppInstallReceiver.getAppInfoMap()) {
            if (pkg.equals(app.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    private static NotificationManager notificationManager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static StatusBarNotification post(String pkg, String text) {
        Notification notification = new Notification.Builder(RuntimeEnvironment.getApplication(), "chat")
                .setSmallIcon(android.R.drawable.star_on)
                .setContentTitle("Anna")
                .setContentText(text)
                .build();
        return new StatusBarNotification(pkg, pkg, 9, null, 10002, 0, 0, notification,
                Process.myUserHandle(), System.currentTimeMillis());
    }
}
