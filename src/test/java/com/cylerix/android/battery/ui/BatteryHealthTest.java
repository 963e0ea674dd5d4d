package com.cylerix.android.battery.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.TextView;

import com.android.pelrivik.component.ComponentManager;
import com.cylerix.android.battery.R;
import com.cylerix.android.battery.widget.BatteryStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BatteryHealthTest {

    @Test
    public void theHealthScreenShowsTheBatteryTheAppHeard() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentManager.getInstance().getLifecycleCallback().onReceive(app, new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", 65).putExtra("scale", 100).putExtra("voltage", 4215).putExtra("temperature", 312)
                .putExtra("technology", "Li-ion").putExtra("health", BatteryManager.BATTERY_HEALTH_GOOD));

        // the Tools tab's battery health entry
        ComponentManager.getInstance().getBatteryCallback().openBatteryHealth(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(BatteryMain2Activity.class.getName(), started.getComponent().getClassName());

        BatteryMain2Activity activity = Robolectric.buildActivity(BatteryMain2Activity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("65", ((TextView) activity.findViewById(R.id.tv_percent)).getText().toString());
        assertEquals("4.2V", ((BatteryStatus) activity.findViewById(R.id.batteryV)).getValueView().getText().toString());
        assertEquals("Li-ion", ((TextView) activity.findViewById(R.id.desc_2)).getText().toString());
    }
}
