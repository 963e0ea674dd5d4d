package com.cylerix.android.phonecleaner.ui.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.cylerix.android.battery.status.BatteryModeHelper;
import com.cylerix.android.battery.ui.BatteryHealthTest;
import com.cylerix.android.phonecleaner.AppFlow;
import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.notification.ui.newui.NotifyChargeActivity;
import com.pelrivik.android.base.ActivityStack;
import com.pelrivik.android.base.utils.KvStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ChargeScreensTest {

    /** The app in the background: the charger plugged in shows the charge pop-up, unplugged after a charge the charge-end one. */
    @Test
    public void theChargerShowsTheChargeAndChargeEndPopUps() {
        Application app = RuntimeEnvironment.getApplication();
        AppFlow.home();
        // the user leaves the app: its screens stop
        List<Activity> open = ReflectionHelpers.getField(ActivityStack.getInstance(), "activities");
        for (Activity activity : new ArrayList<>(open)) {
            InstrumentationRegistry.getInstrumentation().callActivityOnStop(activity);
        }

        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        AppFlow.idle(100);
        assertEquals(app.getString(R.string.NewPush730_Txt_StarCharge), shownText());

        // half an hour on the charger (the app times the charge by the real clock)
        KvStore.getInstance().putLong("KEY_CHARGE_START", KvStore.getInstance().getLong("KEY_CHARGE_START", 0L) - 30 * 60_000L);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        AppFlow.idle(500);
        assertEquals(app.getString(R.string.home_charge_fully_charged, "30m"), shownText());
    }

    /** The charge details page (opened by nothing) shows the battery broadcast's level, health, voltage and temperature. */
    @Test
    public void theChargeDetailsPageShowsTheBatteryBroadcast() {
        AppFlow.home();
        BatteryHealthTest.send(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 73).putExtra("scale", 100).putExtra("plugged", 1)
                .putExtra("voltage", 4215).putExtra("temperature", 312).putExtra("health", BatteryManager.BATTERY_HEALTH_GOOD));
        Activity page = Robolectric.buildActivity(PowerMsgActivity.class).setup().get();
        assertEquals("73", text(page, "tv_num"));
        assertEquals(page.getString(BatteryModeHelper.getHealthStatusRes(BatteryManager.BATTERY_HEALTH_GOOD)), text(page, "desc_1"));
        assertEquals("4.2", text(page, "desc_4"));
        assertEquals("31.2", text(page, "desc_3"));
    }

    /** The charge pop-up before its entry animation lets it be swiped: a drag over its card's battery icon leaves the card in place and the pop-up open. */
    @Test
    public void aDragBeforeTheChargePopUpCanBeSwipedLeavesItOpen() {
        AppFlow.home();
        Activity popUp = Robolectric.buildActivity(NotifyChargeActivity.class).setup().get();
        AppFlow.idle(100);
        ViewGroup swipe = (ViewGroup) AppFlow.find(popUp, "swipe_layout");
        View card = swipe.getChildAt(0);
        int left = card.getLeft();
        int[] at = new int[2];
        View icon = AppFlow.find(popUp, "iv_bg");
        icon.getLocationInWindow(at);
        float x = at[0] + icon.getWidth() / 2f;
        float y = at[1] + icon.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = popUp.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x + swipe.getWidth(), y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x + swipe.getWidth(), y, 0));
        AppFlow.idle(100);
        assertEquals(left, card.getLeft());
        assertFalse(popUp.isFinishing());
    }

    private static String shownText() {
        Notification shown = shadowOf(AppFlow.notificationManager()).getNotification(1101);
        return shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private static String text(Activity activity, String idName) {
        return ((TextView) AppFlow.find(activity, idName)).getText().toString();
    }
}
