package com.cylerix.android.battery.ui.mode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Process;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.android.pelrivik.baseui.dialog.PermissionSingleDialog;
import com.cylerix.android.battery.R;
import com.cylerix.android.battery.ui.BatteryHealthTest;
import com.cylerix.android.battery.ui.dialog.ModeDialog;
import com.cylerix.android.battery.widget.ModeLayout;
import com.cylerix.android.phonecleaner.AppFlow;
import com.cylerix.android.phonecleaner.ui.home.MainActivity;
import com.google.android.material.tabs.TabLayout;
import com.pelrivik.android.base.utils.KvStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PowerModeTest {

    @Test
    public void usingAModeWritesItsSettings() {
        Context context = RuntimeEnvironment.getApplication();
        allowWriteSettings(context);
        useLongStandby(openModes());

        ContentResolver resolver = context.getContentResolver();
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        assertEquals(77, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, -1));
        assertEquals(30000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, -1));
        assertEquals(0, Settings.System.getInt(resolver, Settings.System.SOUND_EFFECTS_ENABLED, -1));
        assertEquals(0, Settings.System.getInt(resolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, -1));
        assertEquals(1, KvStore.getInstance().getInt("battery_mode", -1));
    }

    /** Without the settings permission the mode waits: the user is sent to grant it, and it applies once granted. */
    @Test
    public void aModeWithoutThePermissionAppliesOnceItIsGranted() {
        Context context = RuntimeEnvironment.getApplication();
        writeSettings(context, AppOpsManager.MODE_ERRORED); // not allowed yet, as on a new phone
        Activity modes = openModes();
        useLongStandby(modes);
        AppFlow.idle(5000); // the prompt's button counts down
        View go = null;
        for (Fragment f : ((ModeActivity) modes).getSupportFragmentManager().getFragments()) {
            if (f instanceof PermissionSingleDialog) {
                go = f.requireView().findViewById(com.android.pelrivik.baseui.R.id.btnGo);
            }
        }
        AppFlow.click(go);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(modes).getNextStartedActivity().getAction());
        assertEquals(-1, KvStore.getInstance().getInt("battery_mode", -1));
        allowWriteSettings(context); // the user allows it on the settings screen
        AppFlow.idle(1500);
        assertEquals(1, KvStore.getInstance().getInt("battery_mode", -1));
        assertEquals(77, Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
    }

    /** Taps long standby and the mode dialog's "use". */
    private static void useLongStandby(Activity modes) {
        ((ModeLayout) modes.findViewById(R.id.modeLayout)).getChildAt(1).performClick();
        AppFlow.idle(1000);
        for (Fragment f : ((ModeActivity) modes).getSupportFragmentManager().getFragments()) {
            if (f instanceof ModeDialog) {
                AppFlow.click(f.requireView().findViewById(R.id.btn_use_mode));
            }
        }
    }

    /** Long standby from 23:00 to 07:30, smart after it (the defaults): each end's alarm applies its mode. */
    @Test
    public void aTimedSwitchAppliesItsModeWhenItsAlarmFires() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        allowWriteSettings(context);
        ShadowAlarmManager.setCanScheduleExactAlarms(true); // as Android allows an app that targets SDK 29
        Activity modes = openModes();
        ((TabLayout) modes.findViewById(R.id.tab_layout)).getTabAt(1).view.performClick();
        AppFlow.idle(500);
        AppFlow.click(modes.findViewById(R.id.ll_timing));
        Activity timing = AppFlow.follow(modes);
        assertEquals(TimingSetActivity.class, timing.getClass());
        AppFlow.click(timing.findViewById(R.id.start_btn));
        assertEquals(23, KvStore.getInstance().getInt("battery_timing_start_hour", -1));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        fire(alarms, 10002); // 23:00: long standby
        assertEquals(1, KvStore.getInstance().getInt("battery_mode", -1));
        assertEquals(77, Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
        fire(alarms, 10003); // 07:30: smart
        assertEquals(0, KvStore.getInstance().getInt("battery_mode", -1));
        assertEquals(128, Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
    }

    /** Sends the broadcast of the scheduled alarm with this request code, as Android does when it fires. */
    private static void fire(ShadowAlarmManager alarms, int requestCode) throws Exception {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.operation != null && shadowOf(alarm.operation).getRequestCode() == requestCode) {
                alarm.operation.send();
                AppFlow.idle(500);
                return;
            }
        }
        throw new AssertionError("no alarm " + requestCode);
    }

    /** Tools tab, "Power saving mode". */
    static Activity openModes() {
        MainActivity main = BatteryHealthTest.tools();
        AppFlow.click(AppFlow.find(main, "tv_battery_1"));
        Activity modes = AppFlow.follow(main);
        assertEquals(ModeActivity.class, modes.getClass());
        return modes;
    }

    static void allowWriteSettings(Context context) {
        writeSettings(context, AppOpsManager.MODE_ALLOWED);
    }

    private static void writeSettings(Context context, int mode) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), context.getPackageName(), mode);
    }
}
