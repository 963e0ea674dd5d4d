package com.cylerix.android.battery.ui.mode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.android.pelrivik.component.defaults.LifecycleCallback;
import com.android.pelrivik.component.ComponentManager;
import com.cylerix.android.battery.R;
import com.pelrivik.android.base.utils.KvStore;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LowPowerSwitchTest {

    /** The app's click guard is static: an earlier test's last tap must not swallow this test's first. */
    @Before
    public void forgetLastClick() throws Exception {
        java.lang.reflect.Field last = com.pelrivik.android.base.utils.AppActionUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    @Test
    public void theLowPowerModeComesOnAtTheThreshold() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PowerModeTest.allowWriteSettings(context);
        LifecycleCallback app = ComponentManager.getInstance().getLifecycleCallback();
        app.onReceive(context, battery(50));

        // defaults: 20 %, long standby below it, smart above it
        LowPowerSetActivity activity = Robolectric.buildActivity(LowPowerSetActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the double-tap guard
        activity.findViewById(R.id.start_btn).performClick();
        ContentResolver resolver = context.getContentResolver();
        assertEquals(0, KvStore.getInstance().getInt("battery_mode", -1));
        assertEquals(128, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));

        app.onReceive(context, battery(15));
        assertEquals(1, KvStore.getInstance().getInt("battery_mode", -1));
        assertEquals(77, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));

        // plugging in recovers the smart mode
        app.onReceive(context, battery(16).putExtra("plugged", 1));
        assertEquals(0, KvStore.getInstance().getInt("battery_mode", -1));
    }

    private static Intent battery(int level) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", 100);
    }
}
