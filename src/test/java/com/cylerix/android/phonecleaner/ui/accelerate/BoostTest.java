package com.cylerix.android.phonecleaner.ui.accelerate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.cylerix.android.phonecleaner.AppFlow;
import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.ui.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = BoostTest.KillRecorder.class)
public class BoostTest {

    @Test
    public void boostStopsTheListedApps() throws Exception {
        install("com.example.game", 0);
        install("com.example.chat", 0);
        install("com.example.system", ApplicationInfo.FLAG_SYSTEM);
        Activity scan = scan();
        String memory = ((TextView) AppFlow.find(scan, "tv_memory_usage")).getText().toString();
        assertTrue(memory, memory.matches("\\d+\\.\\d [KMGT]?B / \\d+\\.\\d [KMGT]?B"));
        AppFlow.click(AppFlow.find(scan, "tv_ok"));
        Activity cleaning = AppFlow.follow(scan);
        assertEquals(AccelerateCleaningActivity.class, cleaning.getClass());
        Activity result = finish(cleaning);
        assertEquals(AccelerateDetailActivity.class, result.getClass());
        List<String> killed = new ArrayList<>(KillRecorder.killed);
        java.util.Collections.sort(killed);
        assertEquals(Arrays.asList("com.example.chat", "com.example.game"), killed);
        assertEquals(result.getString(R.string.booster_killed_apps, "2"),
                ((TextView) result.findViewById(R.id.trash_size)).getText().toString());
    }

    /** An app the user force-stops from the list (its settings page) is not stopped again. */
    @Test
    public void anAppStoppedByHandIsLeftOut() throws Exception {
        install("com.example.game", 0);
        install("com.example.chat", 0);
        Activity scan = scan();
        AppFlow.click((View) AppFlow.findText(scan.getWindow().getDecorView(), "com.example.game").getParent());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(scan).getNextStartedActivity().getAction());
        shadowOf(scan.getPackageManager()).getInternalMutablePackageInfo("com.example.game").applicationInfo.flags |= ApplicationInfo.FLAG_STOPPED;
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(scan);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(scan);
        assertEquals("1", ((TextView) AppFlow.find(scan, "tv_count")).getText().toString());

        AppFlow.click(AppFlow.find(scan, "tv_ok"));
        finish(AppFlow.follow(scan));
        assertEquals(Arrays.asList("com.example.chat"), KillRecorder.killed);
    }

    /** An app uninstalled from its settings page leaves the count; with the rest stopped by hand, the boost ends. */
    @Test
    public void anAppUninstalledFromItsSettingsLeavesTheCount() throws Exception {
        install("com.example.game", 0);
        install("com.example.chat", 0);
        Activity scan = scan();
        AppFlow.click((View) AppFlow.findText(scan.getWindow().getDecorView(), "com.example.chat").getParent());
        shadowOf(scan.getPackageManager()).getInternalMutablePackageInfo("com.example.chat").applicationInfo.flags |= ApplicationInfo.FLAG_STOPPED;
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(scan);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(scan);
        AppFlow.click((View) AppFlow.findText(scan.getWindow().getDecorView(), "com.example.game").getParent());
        shadowOf(scan.getPackageManager()).removePackage("com.example.game");
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(scan);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(scan);

        assertEquals("/1", ((TextView) AppFlow.find(scan, "tv_total")).getText().toString());
        assertEquals(View.VISIBLE, AppFlow.find(scan, "cl_finish").getVisibility());
    }

    /** The cleaning stops the apps on a background thread: the screen it opens next. */
    private static Activity finish(Activity cleaning) throws InterruptedException {
        Activity next = null;
        for (int i = 0; i < 20 && next == null; i++) {
            Thread.sleep(200);
            next = AppFlow.follow(cleaning);
        }
        return next;
    }

    /** Home, "Phone Boost", until the scan lists the apps. */
    private static Activity scan() throws InterruptedException {
        KillRecorder.killed.clear();
        MainActivity main = AppFlow.home();
        AppFlow.click(AppFlow.find(main, "cl1_2"));
        Activity scan = AppFlow.follow(main);
        assertEquals(AccelerateActivity.class, scan.getClass());
        for (int i = 0; i < 100 && AppFlow.find(scan, "rl_result").getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100); // the scan paces itself over about three seconds of real time
            AppFlow.idle(100);
        }
        return scan;
    }

    private static void install(String packageName, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = flags;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Records every package whose background processes the app kills. */
    @Implements(ActivityManager.class)
    public static class KillRecorder extends ShadowActivityManager {
        static final List<String> killed = new ArrayList<>();

        @Implementation
        @Override
        protected void killBackgroundProcesses(String packageName) {
            killed.add(packageName);
        }
    }
}
