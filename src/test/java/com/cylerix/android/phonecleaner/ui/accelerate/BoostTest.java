package com.cylerix.android.phonecleaner.ui.accelerate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.TextView;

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
        MainActivity main = AppFlow.home();
        AppFlow.click(AppFlow.find(main, "cl1_2"));
        Activity scan = AppFlow.follow(main);
        assertEquals(AccelerateActivity.class, scan.getClass());
        for (int i = 0; i < 40 && AppFlow.find(scan, "rl_result").getVisibility() != android.view.View.VISIBLE; i++) {
            Thread.sleep(100);
            AppFlow.idle(100);
        }
        AppFlow.click(AppFlow.find(scan, "tv_ok"));
        Activity cleaning = AppFlow.follow(scan);
        assertEquals(AccelerateCleaningActivity.class, cleaning.getClass());
        Activity result = AppFlow.follow(cleaning);
        assertEquals(AccelerateDetailActivity.class, result.getClass());
        List<String> killed = new ArrayList<>(KillRecorder.killed);
        java.util.Collections.sort(killed);
        assertEquals(Arrays.asList("com.example.chat", "com.example.game"), killed);
        assertEquals(result.getString(R.string.booster_killed_apps, "2"),
                ((TextView) result.findViewById(R.id.trash_size)).getText().toString());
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
