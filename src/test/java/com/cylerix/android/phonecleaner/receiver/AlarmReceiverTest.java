package com.cylerix.android.phonecleaner.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cylerix.android.phonecleaner.data.model.GooglePayVerifyReceiptModel;

import com.cylerix.android.phonecleaner.AppFlow;
import com.cylerix.android.phonecleaner.data.LocalApiServer;
import com.cylerix.android.phonecleaner.ui.vip.VipJobsTest;
import com.cylerix.android.phonecleaner.util.ThrottleGuard;
import com.pelrivik.android.base.common.AppConstants;
import com.pelrivik.android.base.common.UserCache;
import com.pelrivik.android.base.utils.KvStore;
import com.pelrivik.android.base.utils.MemberStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;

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
        // a day on, as the alarm fires: the startup tasks' 5-second guard (on the real clock) has passed
        ReflectionHelpers.setStaticField(ThrottleGuard.class, "lastAdCallTime", 0L);
        config.send();
        AppFlow.idle(31_000);
        assertTrue(LocalApiServer.await(() -> !KvStore.getInstance().getString("last_check_version_date", "").isEmpty()));
    }

    /**
     * A receipt check and a Wi-Fi record upload that failed were kept; register_retry sets the
     * retry_net alarm a minute on, and when it fires both go to the server again and are dropped.
     */
    @Test
    public void registerRetryThenRetryNetResendsWhatFailed() throws Exception {
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        AppFlow.home();
        GooglePayVerifyReceiptModel receipt = new GooglePayVerifyReceiptModel();
        receipt.package_name = RuntimeEnvironment.getApplication().getPackageName();
        receipt.product_id = "vip_month";
        receipt.purchase_token = "tok-kept";
        KvStore.getInstance().putObject("vip_pay", receipt);
        HashMap<String, Object> wifi = new HashMap<>();
        wifi.put("ssid", "Home");
        KvStore.getInstance().putObject("record_wifi_info", wifi);

        fire("register_retry");
        scheduled("retry_net").send();
        assertTrue(LocalApiServer.await(() -> KvStore.getInstance().getObject("vip_pay") == null
                && KvStore.getInstance().getObject("record_wifi_info") == null));
    }

    /** The browser's cookies and cache are cleared when clean_web_cache fires. */
    @Test
    public void cleanWebCacheClearsTheBrowsersCookies() {
        AppFlow.home();
        CookieManager.getInstance().setCookie("https://news.example/", "seen=1");
        fire("clean_web_cache");
        assertNull(CookieManager.getInstance().getCookie("https://news.example/"));
    }

    /** The timed power mode (all day here) is applied when the 10-minute check fires. */
    @Test
    public void batteryTimingAppliesTheTimedMode() {
        AppFlow.home();
        shadowOf((android.app.AppOpsManager) RuntimeEnvironment.getApplication().getSystemService(Context.APP_OPS_SERVICE))
                .setMode(android.app.AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(),
                        RuntimeEnvironment.getApplication().getPackageName(), android.app.AppOpsManager.MODE_ALLOWED);
        KvStore.getInstance().putInt("battery_timing_start_hour", 9);
        KvStore.getInstance().putInt("battery_timing_end_hour", 9);
        KvStore.getInstance().putInt("battery_timing_mode", 1);
        fire("battery_timing");
        assertEquals(1, KvStore.getInstance().getInt("battery_mode", 0));
    }

    /** Wi-Fi dropped while the user has the app open: the mobile-data notice is posted. */
    @Test
    public void wifiDisconnectPostsTheMobileDataNotice() {
        AppFlow.home();
        ScreenOnReceiver.userPresent = true; // the phone is unlocked, as its USER_PRESENT broadcast leaves it
        try {
            fire("wifi_disconnect_noti");
            assertEquals(RuntimeEnvironment.getApplication().getString(com.cylerix.android.phonecleaner.R.string.notify_name_bosstart),
                    posted(1101).extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString());
        } finally {
            ScreenOnReceiver.userPresent = false;
        }
    }

    /** Two mobile-data notices a day at most: a third Wi-Fi drop that day posts none. */
    @Test
    public void wifiDisconnectNoticeComesTwiceADayAtMost() {
        AppFlow.home();
        ScreenOnReceiver.userPresent = true;
        try {
            for (int i = 0; i < 2; i++) {
                fire("wifi_disconnect_noti");
                assertNotNull(posted(1101));
                AppFlow.notificationManager().cancel(1101);
            }
            fire("wifi_disconnect_noti");
            assertNull(posted(1101));
        } finally {
            ScreenOnReceiver.userPresent = false;
        }
    }

    /** A network without a known access point is not safe: the Wi-Fi safety warning shows. */
    @Test
    public void wifiSafeUpdateWarnsOfAnUnsafeNetwork() {
        AppFlow.home();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        fire("wifi_safe_notification_update");
        assertEquals(app.getString(com.cylerix.android.phonecleaner.R.string.NewPush717_Wifi_Connect2),
                posted(1101).extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString());
    }

    /** A member turned the auto safety check on: the daily alarm it arms scans the apps and posts the result. */
    @Test
    public void autoSafeScansForAMemberAndPostsTheResult() throws Exception {
        memberTurnsOn("tok-auto-safe", 2);
        Application app = RuntimeEnvironment.getApplication();
        scheduled("auto_safe").send();
        AppFlow.idle(1000);
        assertTrue(LocalApiServer.await(() -> posted(1101) != null));
        View result = posted(1101).bigContentView.apply(app, new FrameLayout(app));
        assertEquals(app.getString(com.cylerix.android.phonecleaner.R.string.auto_clean_empty),
                ((TextView) result.findViewById(com.cylerix.android.phonecleaner.R.id.txt_substance)).getText().toString());
    }

    /**
     * A member turned auto clean on, chose 7:30 and gave all-files access: the alarm it arms for
     * 7:30 cleans the junk (thumbnails here) off the disk. Once the membership is gone, the alarm
     * cleans nothing; switched off, no alarm is left.
     */
    @Test
    public void autoJunkFileAlarmAtTheChosenTimeCleansForAMemberOnly() throws Exception {
        Activity autoClean = memberTurnsOn("tok-auto-junk", 1);
        AppFlow.click(AppFlow.find(autoClean, "tvTime"));
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFlow.idle(100);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(triggerAt("auto_junk_file"));
        assertEquals(7 * 60 + 30, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));

        AppFlow.allFilesAccess(android.app.AppOpsManager.MODE_ALLOWED);
        File junk = AppFlow.plant(new File(AppConstants.externalStoragePath, "DCIM/.thumbnails/t1.jpg"), 4096);
        scheduled("auto_junk_file").send();
        assertTrue(LocalApiServer.await(() -> !junk.exists() && KvStore.getInstance().getInt("auto_junk_file_day", 0) == 1));
        assertEquals(4096, KvStore.getInstance().getLong("auto_junk_file_size", 0));

        UserCache.clear();
        MemberStatus.setCachedMember(null);
        AppFlow.plant(junk, 4096);
        scheduled("auto_junk_file").send();
        AppFlow.idle(2000);
        assertTrue(junk.exists());
        assertEquals(1, KvStore.getInstance().getInt("auto_junk_file_day", 0));

        ((CompoundButton) AppFlow.find(autoClean, "cbAutoJunkFileSet")).setChecked(false);
        AppFlow.idle(100);
        assertNull(scheduled("auto_junk_file"));
    }

    /** A member (bought through the store, checked by the server) switches an auto task on (1 clean, 2 safety check); its page. */
    private static Activity memberTurnsOn(String token, int privilege) throws Exception {
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        VipJobsTest.forgetPurchases();
        VipJobsTest.buy(LocalApiServer.get(), token, true);
        Activity vip = VipJobsTest.vipPage();
        AppFlow.click(AppFlow.find(vip, "rl_item_1"));
        assertTrue(LocalApiServer.await(VipJobsTest::member));
        Activity page = VipJobsTest.openPrivilege(vip, privilege);
        ((CompoundButton) AppFlow.find(page, "cbAutoJunkFileSet")).setChecked(true);
        AppFlow.idle(100);
        return page;
    }

    /** The broadcast that the alarm's PendingIntent carries, as AlarmManager sends it when it fires. */
    private static void fire(String action) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(app, AlarmReceiver.class).setAction(action));
        AppFlow.idle(1000);
    }

    private static android.app.Notification posted(int id) {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf((android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /** The operation of the alarm set for this action, or null. */
    static PendingIntent scheduled(String action) {
        ShadowAlarmManager.ScheduledAlarm alarm = alarm(action);
        return alarm == null ? null : alarm.operation;
    }

    private static long triggerAt(String action) {
        return alarm(action).triggerAtTime;
    }

    private static ShadowAlarmManager.ScheduledAlarm alarm(String action) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.operation != null && action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }
}
