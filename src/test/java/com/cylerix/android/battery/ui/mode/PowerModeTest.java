package com.cylerix.android.battery.ui.mode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import com.android.pelrivik.component.ComponentManager;
import com.cylerix.android.battery.R;
import com.cylerix.android.battery.ui.dialog.ModeDialog;
import com.cylerix.android.battery.widget.ModeLayout;
import com.pelrivik.android.base.utils.KvStore;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PowerModeTest {

    /** The app's click guard is static: an earlier test's last tap must not swallow this test's first. */
    @Before
    public void forgetLastClick() throws Exception {
        java.lang.reflect.Field last = com.pelrivik.android.base.utils.AppActionUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    @Test
    public void usingAModeWritesItsSettings() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        allowWriteSettings(context);
        // the Tools tab's save-mode entry
        ComponentManager.getInstance().getBatteryCallback().openSaveMode(context);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ModeActivity.class.getName(), started.getComponent().getClassName());
        ModeActivity activity = Robolectric.buildActivity(ModeActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ModeLayout modes = activity.findViewById(R.id.modeLayout);
        modes.getChildAt(1).performClick(); // long standby
        shadowOf(Looper.getMainLooper()).idle();
        ModeDialog dialog = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ModeDialog) {
                dialog = (ModeDialog) f;
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the double-tap guard
        dialog.requireView().findViewById(R.id.btn_use_mode).performClick();

        ContentResolver resolver = context.getContentResolver();
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertEquals(77, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(30000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals(0, Settings.System.getInt(resolver, Settings.System.SOUND_EFFECTS_ENABLED));
        assertEquals(0, Settings.System.getInt(resolver, Settings.System.HAPTIC_FEEDBACK_ENABLED));
        assertEquals(1, KvStore.getInstance().getInt("battery_mode", -1));
    }

    static void allowWriteSettings(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }
}
