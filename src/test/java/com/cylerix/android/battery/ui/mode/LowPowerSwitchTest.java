package com.cylerix.android.battery.ui.mode;

import static com.cylerix.android.battery.ui.BatteryHealthTest.battery;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import com.cylerix.android.battery.R;
import com.cylerix.android.phonecleaner.AppFlow;
import com.google.android.material.tabs.TabLayout;
import com.pelrivik.android.base.utils.KvStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LowPowerSwitchTest {

    @Test
    public void theLowPowerModeComesOnAtTheThreshold() {
        Context context = RuntimeEnvironment.getApplication();
        PowerModeTest.allowWriteSettings(context);
        battery(50, 0);
        Activity modes = PowerModeTest.openModes();
        ((TabLayout) modes.findViewById(R.id.tab_layout)).getTabAt(1).view.performClick();
        AppFlow.idle(500);
        AppFlow.click(modes.findViewById(R.id.ll_low_level));
        Activity lowPower = AppFlow.follow(modes);
        assertEquals(LowPowerSetActivity.class, lowPower.getClass());

        // defaults: 20 %, long standby below it, smart above it
        AppFlow.click(lowPower.findViewById(R.id.start_btn));
        ContentResolver resolver = context.getContentResolver();
        assertEquals(0, KvStore.getInstance().getInt("battery_mode", -1));
        assertEquals(128, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, -1));

        battery(15, 0);
        assertEquals(1, KvStore.getInstance().getInt("battery_mode", -1));
        assertEquals(77, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, -1));

        // plugging in recovers the smart mode
        battery(16, 1);
        assertEquals(0, KvStore.getInstance().getInt("battery_mode", -1));
    }
}
