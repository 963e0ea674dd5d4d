package com.cylerix.android.phonecleaner.ui.informationprotection;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.cylerix.android.phonecleaner.AppFlow;
import com.cylerix.android.phonecleaner.receiver.AppInstallReceiver;
import com.cylerix.android.phonecleaner.data.local.helper.InformationProtectionNotificationDaoHelper;
import com.cylerix.android.phonecleaner.service.NotificationMonitorService;
import com.cylerix.android.phonecleaner.ui.dialog.CommonDialog;
import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.ui.notificationmanage.NotificationCleanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
        AppFlow.install("com.whatsapp", "WhatsApp");
        AppFlow.home();
        assertTrue(AppFlow.waitFor(() -> AppInstallReceiver.hasAppInfo("com.whatsapp")));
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
        assertTrue(AppFlow.waitFor(() -> AppFlow.findText(protection.getWindow().getDecorView(), "WhatsApp") != null));

        NotificationMonitorService service = Robolectric.setupService(NotificationMonitorService.class);
        service.onNotificationPosted(AppFlow.post("com.whatsapp", "See you at 8"));
        InformationProtectionNotificationDaoHelper stored = new InformationProtectionNotificationDaoHelper();
        assertTrue(AppFlow.waitFor(() -> stored.queryNoteCountByPkg("com.whatsapp") == 1));
        assertTrue(AppFlow.waitFor(() -> shadowOf(AppFlow.notificationManager()).getNotification(1000004) != null));

        Intent tap = shadowOf(shadowOf(AppFlow.notificationManager()).getNotification(1000004).contentIntent).getSavedIntent();
        Activity next = Robolectric.buildActivity(Class.forName(tap.getComponent().getClassName())
                .asSubclass(Activity.class), tap).setup().get();
        for (int i = 0; i < 3 && !(next instanceof InformationProtectionNotificationListActivity); i++) {
            next = AppFlow.follow(next);
        }
        assertTrue(String.valueOf(next), next instanceof InformationProtectionNotificationListActivity);
        assertTrue(AppFlow.find(next, "recyclerView").isShown());
    }

    /** The cleaner's "Open" beside information protection: a dialog asks first, and its OK opens the enable screen. */
    @Test
    public void theEntrysOpenAsksThenOpensTheEnableScreen() {
        AppFlow.home();
        NotificationCleanActivity clean = Robolectric.buildActivity(NotificationCleanActivity.class).setup().get();
        AppFlow.idle(1000);
        AppFlow.click(AppFlow.find(clean, "view_state"));
        CommonDialog dialog = null;
        for (Fragment shown : clean.getSupportFragmentManager().getFragments()) {
            if (shown instanceof CommonDialog) {
                dialog = (CommonDialog) shown;
            }
        }
        AppFlow.click(dialog.requireView().findViewById(R.id.btn_confirm));
        Activity enable = AppFlow.follow(clean);
        assertTrue(String.valueOf(enable), enable instanceof InformationProtectionEnableActivity);
    }
}
