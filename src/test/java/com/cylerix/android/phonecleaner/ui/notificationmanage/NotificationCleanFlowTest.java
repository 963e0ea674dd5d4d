package com.cylerix.android.phonecleaner.ui.notificationmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.provider.Settings;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cylerix.android.phonecleaner.AppFlow;
import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.receiver.AppInstallReceiver;
import com.cylerix.android.phonecleaner.data.local.helper.NotificationCleanAppDaoHelper;
import com.cylerix.android.phonecleaner.data.local.helper.NotificationCleanKeyDaoHelper;
import com.cylerix.android.phonecleaner.data.local.helper.NotificationDaoHelper;
import com.cylerix.android.phonecleaner.data.model.AppInfo;
import com.cylerix.android.phonecleaner.data.model.NotificationCleanApp;
import com.cylerix.android.phonecleaner.data.model.NotificationCleanKey;
import com.cylerix.android.phonecleaner.data.model.NotificationSection;
import com.cylerix.android.phonecleaner.service.NotificationMonitorService;
import com.cylerix.android.phonecleaner.ui.dialog.CommonDialog;
import com.cylerix.android.phonecleaner.ui.home.MainActivity;
import com.pelrivik.android.base.utils.KvStore;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * The notification cleaner as a new user meets it: the cleaner screen lists the installed apps
 * (chosen by default), a notification that a chosen app posts is taken out of the shade and its
 * summary notification opens the list, where "Clean all" ends on the result screen. A notification
 * of an app that is not chosen stays, and one that holds a keyword is let through.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NotificationCleanFlowTest {

    @Test
    public void chosenAppsNotificationIsCleanedListedAndCleared() throws Exception {
        String[] chosen = {"com.example.chat", "com.example.shop", "com.example.news"};
        for (String app : chosen) {
            AppFlow.install(app, app.substring(12));
        }
        AppFlow.home();
        assertTrue(AppFlow.waitFor(() -> AppInstallReceiver.hasAppInfo("com.example.news")));
        Activity clean = Robolectric.buildActivity(NotificationCleanActivity.class).setup().get();
        assertTrue(AppFlow.waitFor(() -> AppFlow.findText(clean.getWindow().getDecorView(), "chat") != null));
        assertNotNull(AppFlow.findText(clean.getWindow().getDecorView(), "Keyword filter"));

        NotificationMonitorService service = Robolectric.setupService(NotificationMonitorService.class);
        for (String app : chosen) {
            service.onNotificationPosted(AppFlow.post(app, app.equals("com.example.chat") ? "Sale today" : "Hello"));
        }
        service.onNotificationPosted(AppFlow.post("com.example.mail", "Your invoice"));
        NotificationDaoHelper stored = new NotificationDaoHelper();
        assertTrue(AppFlow.waitFor(() -> stored.queryNoteCountByPkg("com.example.news") == 1));
        assertEquals(0, stored.queryNoteCountByPkg("com.example.mail"));
        // the summary shows the three apps' icons as the shade draws it
        assertTrue(AppFlow.waitFor(() -> {
            Notification shown = shadowOf(AppFlow.notificationManager()).getNotification(1000003);
            Context shade = RuntimeEnvironment.getApplication();
            return shown != null && ((ImageView) shown.contentView.apply(shade, new FrameLayout(shade))
                    .findViewById(R.id.ic_app_2)).getDrawable() != null;
        }));

        NotificationListActivity list = tapSummary();
        assertTrue(listTexts(list).contains("Sale today"));

        AppFlow.click(AppFlow.find(list, "btn_clean"));
        assertTrue(AppFlow.follow(list) instanceof NotificationCleanResultActivity);
        assertEquals(0, stored.queryNoteCountByPkg("com.example.chat"));
    }

    /** A well-known social app (Telegram) that is not chosen yet is offered in the cleaner, under its heading. */
    @Test
    public void socialAppIsOfferedInTheCleaner() throws Exception {
        AppFlow.install("org.telegram.messenger", "Telegram");
        AppFlow.home();
        assertTrue(AppFlow.waitFor(() -> AppInstallReceiver.hasAppInfo("org.telegram.messenger")));
        Activity clean = Robolectric.buildActivity(NotificationCleanActivity.class).setup().get();
        // the list's rows, read from its adapter: below the header views they may lie off the small test screen
        BaseQuickAdapter<?, ?> apps = (BaseQuickAdapter<?, ?>) ((RecyclerView) AppFlow.find(clean, "recycler_view")).getAdapter();
        assertTrue(AppFlow.waitFor(() -> rows(apps).contains("Telegram\n")));
        assertTrue(rows(apps).contains(clean.getString(R.string.notification_clean_social) + "\n"));
    }

    /**
     * Home's notification-cleaner launch (mode 6, as the notifications feature card sends it): a
     * new user has no notification access, so the guide opens; its button leads to Android's access
     * settings, and once the user turns the access on the guide opens the cleaner.
     */
    @Test
    public void homeLaunchGuidesToAccessThenOpensTheCleaner() {
        MainActivity main = AppFlow.home();
        // no listener has access yet, as on a new phone (androidx keeps the last list it read)
        Settings.Secure.putString(main.getContentResolver(), "enabled_notification_listeners", "");
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main,
                new Intent(main, MainActivity.class).putExtra("intent_param_mode", 6));
        Activity guide = AppFlow.follow(main);
        assertTrue(guide instanceof NotificationCleanGuideActivity);

        AppFlow.click(AppFlow.find(guide, "btn_open"));
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(guide).getNextStartedActivity().getAction());
        Settings.Secure.putString(guide.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(guide, NotificationMonitorService.class).flattenToString());
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(guide);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(guide);
        assertTrue(AppFlow.follow(guide) instanceof NotificationCleanActivity);
    }

    @Test
    public void keywordNotificationIsLetThroughNotListed() throws Exception {
        KvStore.getInstance().putBoolean("notification_clean_switch_on", true);
        new NotificationCleanAppDaoHelper().insert(new NotificationCleanApp("com.example.chat", "Chat"));
        new NotificationCleanKeyDaoHelper().insert(new NotificationCleanKey("code"));

        NotificationMonitorService service = Robolectric.setupService(NotificationMonitorService.class);
        service.onNotificationPosted(AppFlow.post("com.example.chat", "Your code is 1234"));
        assertTrue(AppFlow.waitFor(() -> shadowOf(AppFlow.notificationManager()).getNotification(7) != null));

        assertEquals(0, new NotificationDaoHelper().queryNoteCountByPkg("com.example.chat"));
        assertNull(shadowOf(AppFlow.notificationManager()).getNotification(1000003));
    }

    /** A chosen app's notification whose title is styled (a bold sender, as chat apps post it) is listed with that title. */
    @Test
    public void styledNotificationIsListedWithItsTitle() throws Exception {
        KvStore.getInstance().putBoolean("notification_clean_switch_on", true);
        new NotificationCleanAppDaoHelper().insert(new NotificationCleanApp("com.example.talk", "Talk"));
        SpannableString sender = new SpannableString("Anna");
        sender.setSpan(new StyleSpan(Typeface.BOLD), 0, sender.length(), 0);
        Notification notification = new Notification.Builder(RuntimeEnvironment.getApplication(), "test")
                .setSmallIcon(android.R.drawable.star_on).setContentTitle(sender).setContentText("See you at six").build();

        NotificationMonitorService service = Robolectric.setupService(NotificationMonitorService.class);
        service.onNotificationPosted(new StatusBarNotification("com.example.talk", "com.example.talk", 7, null, 10001, 0, 0,
                notification, Process.myUserHandle(), System.currentTimeMillis()));
        NotificationDaoHelper stored = new NotificationDaoHelper();
        assertTrue(AppFlow.waitFor(() -> stored.queryNoteCountByPkg("com.example.talk") == 1));
        assertEquals("Anna", stored.queryNotesByPkg("com.example.talk", false).get(0).getTitle());
    }

    /** Two notifications of a chosen app are listed; the user swipes one away: its row leaves the list and the store. */
    @Test
    public void swipedNotificationLeavesTheList() throws Exception {
        AppFlow.home();
        KvStore.getInstance().putBoolean("notification_clean_switch_on", true);
        new NotificationCleanAppDaoHelper().insert(new NotificationCleanApp("com.example.pals", "Pals"));
        NotificationMonitorService service = Robolectric.setupService(NotificationMonitorService.class);
        service.onNotificationPosted(AppFlow.post("com.example.pals", "First"));
        service.onNotificationPosted(AppFlow.post("com.example.pals", "Second"));
        NotificationDaoHelper stored = new NotificationDaoHelper();
        assertTrue(AppFlow.waitFor(() -> stored.queryNoteCountByPkg("com.example.pals") == 2
                && shadowOf(AppFlow.notificationManager()).getNotification(1000003) != null));
        NotificationListActivity list = tapSummary();
        assertTrue(AppFlow.waitFor(() -> listTexts(list).contains("First") && listTexts(list).contains("Second")));

        // the swipe as the list's ItemTouchHelper ends it, on the row of "First"
        RecyclerView rv = (RecyclerView) AppFlow.find(list, "recycler_view");
        List<?> rows = ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData();
        int row = 0;
        while (((NotificationSection) rows.get(row)).t == null || !"First".equals(((NotificationSection) rows.get(row)).t.getText())) {
            row++;
        }
        rv.scrollToPosition(row);
        AppFlow.idle(100);
        for (int i = 0; i < rv.getItemDecorationCount(); i++) {
            if (rv.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                ItemTouchHelper.Callback swipe = ReflectionHelpers.getField(rv.getItemDecorationAt(i), "mCallback");
                swipe.onSwiped(rv.findViewHolderForAdapterPosition(row), ItemTouchHelper.END);
            }
        }
        assertTrue(AppFlow.waitFor(() -> stored.queryNoteCountByPkg("com.example.pals") == 1));
        assertFalse(listTexts(list).contains("First"));
        assertTrue(listTexts(list).contains("Second"));
    }

    /** The user turns the cleaner's switch off: a dialog asks first, and its OK turns the cleaning off. */
    @Test
    public void turningTheCleanerOffAsksThenTurnsItOff() throws Exception {
        AppFlow.home();
        NotificationCleanActivity clean = Robolectric.buildActivity(NotificationCleanActivity.class).setup().get();
        AppFlow.idle(1000);
        AppFlow.click((View) AppFlow.find(clean, "switch_item").getParent());
        CommonDialog dialog = null;
        for (Fragment shown : clean.getSupportFragmentManager().getFragments()) {
            if (shown instanceof CommonDialog) {
                dialog = (CommonDialog) shown;
            }
        }
        AppFlow.click(dialog.requireView().findViewById(R.id.btn_confirm));
        assertFalse(KvStore.getInstance().getBoolean("notification_clean_switch_on", true));
    }

    /** The summary notification's tap, followed to the list it opens. */
    private static NotificationListActivity tapSummary() throws Exception {
        Notification summary = shadowOf(AppFlow.notificationManager()).getNotification(1000003);
        Intent tap = shadowOf(summary.contentIntent).getSavedIntent();
        Activity next = Robolectric.buildActivity(Class.forName(tap.getComponent().getClassName())
                .asSubclass(Activity.class), tap).setup().get();
        for (int i = 0; i < 3 && !(next instanceof NotificationListActivity); i++) {
            next = AppFlow.follow(next);
        }
        return (NotificationListActivity) next;
    }

    private static String rows(BaseQuickAdapter<?, ?> apps) {
        StringBuilder rows = new StringBuilder();
        for (Object item : apps.getData()) {
            AppInfo row = (AppInfo) item;
            rows.append(row.getItemType() == 0 ? row.getAppName() : row.getLabel()).append('\n');
        }
        return rows.toString();
    }

    private static String listTexts(NotificationListActivity list) {
        RecyclerView rv = (RecyclerView) AppFlow.find(list, "recycler_view");
        StringBuilder texts = new StringBuilder();
        for (Object item : ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData()) {
            NotificationSection section = (NotificationSection) item;
            if (section.t != null) {
                texts.append(section.t.getText()).append('\n');
            }
        }
        return texts.toString();
    }
}
