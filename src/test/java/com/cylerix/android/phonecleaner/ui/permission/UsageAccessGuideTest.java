package com.cylerix.android.phonecleaner.ui.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import com.android.pelrivik.baseui.dialog.PermissionSingleDialog;
import com.cylerix.android.phonecleaner.AppFlow;
import com.cylerix.android.phonecleaner.ui.home.MainActivity;
import com.cylerix.android.wifi.ui.network.flowmonitoring.FlowMonitoring2Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * Tools -> Data Monitoring without usage access: the app sends the user to the system's usage
 * access page with its guide over it, and once access is granted brings the user back to the monitor.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UsageAccessGuideTest {

    @Test
    public void usageAccessRequestShowsTheGuideAndReturnsToTheMonitor() {
        MainActivity main = AppFlow.home();
        Application app = RuntimeEnvironment.getApplication();
        AppOpsManager ops = app.getSystemService(AppOpsManager.class);
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        AppFlow.tab(main, 1);
        AppFlow.click(AppFlow.find(main, "tv_utilities1"));

        PermissionSingleDialog dialog = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PermissionSingleDialog) {
                dialog = (PermissionSingleDialog) f;
            }
        }
        assertNotNull("the usage-access dialog shows", dialog);
        assertNotNull(AppFlow.findText(dialog.requireView(), "Allow usage access to see how much data each app uses"));
        AppFlow.click(dialog.requireView().findViewById(main.getResources().getIdentifier("btnGo", "id", main.getPackageName())));
        // the usage-access page opens, and 88 ms later the guide over it (the latest start comes first)
        Intent guideIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(GuideUsageActivity.class.getName(), guideIntent.getComponent().getClassName());
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        GuideUsageActivity guide = Robolectric.buildActivity(GuideUsageActivity.class, guideIntent).setup().get();
        AppFlow.idle(1100);
        assertTrue(((CompoundButton) AppFlow.find(guide, "sw_open")).isChecked());

        // the user grants access: the app comes back to home, which opens the monitor
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        Intent back = AppFlow.settle(main);
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        ShadowInstrumentation.getInstrumentation().callActivityOnNewIntent(main, back);
        assertTrue(AppFlow.follow(main) instanceof FlowMonitoring2Activity);
    }
}
