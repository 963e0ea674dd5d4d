package com.cylerix.android.battery.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylerix.android.battery.R;
import com.cylerix.android.battery.widget.BatteryStatus;
import com.cylerix.android.phonecleaner.AppFlow;
import com.cylerix.android.phonecleaner.ui.battery.BatteryDetailADActivity;
import com.cylerix.android.phonecleaner.ui.home.MainActivity;
import com.cylerix.android.phonecleaner.util.TemperatureFormatter;
import com.cylerix.android.phonecleaner.util.ThrottleGuard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BatteryHealthTest {

    /** The Tools tab: the home's second page. */
    public static MainActivity tools() {
        MainActivity main = AppFlow.home();
        ((ViewGroup) AppFlow.find(main, "tab_layout")).getChildAt(1).performClick();
        AppFlow.idle(500);
        return main;
    }

    /** The phone's battery changes: Android keeps the broadcast for the receivers that the app registers. */
    public static void battery(int level, int plugged) {
        send(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", 100).putExtra("plugged", plugged));
    }

    public static void send(Intent battery) {
        // the app hears the battery at most every three seconds: time passes between two changes
        ReflectionHelpers.setStaticField(ThrottleGuard.class, "lastAClean2Time", 0L);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
        AppFlow.idle(100);
    }

    @Test
    public void theHealthScreenShowsThePhonesBatteryAndOptimizes() {
        send(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 65).putExtra("scale", 100).putExtra("voltage", 4215)
                .putExtra("temperature", 312).putExtra("technology", "Li-ion").putExtra("health", BatteryManager.BATTERY_HEALTH_GOOD));
        MainActivity main = tools();
        AppFlow.click(AppFlow.find(main, "tv_battery_2"));
        Activity health = AppFlow.follow(main);
        assertEquals(BatteryMain2Activity.class, health.getClass());
        assertEquals("65", ((TextView) health.findViewById(R.id.tv_percent)).getText().toString());
        assertEquals("4.2V", ((BatteryStatus) health.findViewById(R.id.batteryV)).getValueView().getText().toString());
        assertEquals("31" + TemperatureFormatter.getTemperatureUnit(health), ((BatteryStatus) health.findViewById(R.id.batteryTemp)).getValueView().getText().toString());
        assertEquals("Li-ion", ((TextView) health.findViewById(R.id.desc_2)).getText().toString());

        AppFlow.click(health.findViewById(R.id.btn_scan));
        assertEquals(BatteryDetailADActivity.class, AppFlow.follow(health).getClass());
    }
}
