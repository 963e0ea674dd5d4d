package com.cylerix.android.phonecleaner.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.cylerix.android.phonecleaner.AppFlow;
import com.cylerix.android.phonecleaner.receiver.WakeUpReceiver;
import com.cylerix.android.phonecleaner.ui.SplashActivity;
import com.cylerix.android.phonecleaner.ui.home.MainActivity;
import com.pelrivik.android.base.utils.DeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/**
 * Keep-alive: home starts the resident service, which starts its keeper; the keeper holds the
 * memory notification in the foreground. A wake-up broadcast starts both again.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class KeepAliveTest {

    @Test
    public void homeStartsTheResidentNotificationAndAWakeUpRestartsIt() {
        Application app = RuntimeEnvironment.getApplication();
        AppFlow.home();
        assertTrue(started(app, KeepLiveService.class));
        Robolectric.buildService(KeepLiveService.class).create().startCommand(0, 1);
        assertTrue(started(app, KeepService1.class));
        KeepService1 keeper = Robolectric.buildService(KeepService1.class).create().get();
        Notification resident = shadowOf(keeper).getLastForegroundNotification();
        assertNotNull(resident);
        assertTrue(resident.extras.getCharSequence(Notification.EXTRA_TITLE).toString().contains("%"));

        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(app, WakeUpReceiver.class));
        AppFlow.idle(100);
        assertTrue(started(app, KeepLiveService.class));
        assertTrue(started(app, KeepService1.class));
    }

    /**
     * The resident notification's figure follows the memory in use (read again each minute), also
     * after the battery's temperature changed; its tap opens the app.
     */
    @Test
    public void residentNotificationFollowsTheMemoryInUseAndOpensTheApp() throws InterruptedException {
        AppFlow.home();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 372));
        AppFlow.idle(100);
        Thread.sleep(300); // the receiver reads the temperature in the background
        Robolectric.buildService(KeepLiveService.class).create();
        use(23);
        AppFlow.idle(61_000);
        assertEquals("Memory used: 23%", resident().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        use(77);
        AppFlow.idle(60_000);
        assertEquals("Memory used: 77%", resident().extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        Intent tap = shadowOf(resident().contentIntent).getSavedIntent();
        Activity splash = Robolectric.buildActivity(SplashActivity.class, tap).setup().get();
        assertTrue(AppFlow.follow(splash) instanceof MainActivity);
    }

    /** The phone's memory: this share of it in use. */
    private static void use(int percent) {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = DeviceUtils.getTotalMemoryGb() << 30;
        memory.availMem = memory.totalMem / 100 * (100 - percent);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
    }

    private static Notification resident() {
        return shadowOf(AppFlow.notificationManager()).getNotification(100);
    }

    private static boolean started(Application app, Class<?> service) {
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            if (intent.getComponent() != null && service.getName().equals(intent.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }
}
