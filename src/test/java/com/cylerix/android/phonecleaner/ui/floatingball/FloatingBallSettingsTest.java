package com.cylerix.android.phonecleaner.ui.floatingball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.cylerix.android.phonecleaner.AppFlow;
import com.cylerix.android.phonecleaner.ui.dialog.RemindFloatBallDialog;
import com.cylerix.android.phonecleaner.widget.GuideFloatView;
import com.cylerix.android.phonecleaner.widget.PermissionView;
import com.pelrivik.android.base.utils.KvStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The floating ball's settings (nothing in the code opens them: started as Android starts an
 * activity): the missing overlay and usage-access permissions are asked for one after the other,
 * with the guide over the usage-access page; then the ball can be turned off.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FloatingBallSettingsTest {

    @Test
    public void permissionsThenTheBallSwitch() throws Exception {
        AppFlow.home();
        Application app = RuntimeEnvironment.getApplication();
        AppOpsManager ops = app.getSystemService(AppOpsManager.class);
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        ShadowSettings.setCanDrawOverlays(false);
        FloatingBallSettingsActivity settings = Robolectric.buildActivity(FloatingBallSettingsActivity.class).setup().get();
        AppFlow.idle(500);
        assertEquals(View.VISIBLE, AppFlow.find(settings, "layoutPermission").getVisibility());
        // each row names its permission and offers to allow it
        assertNotNull(AppFlow.findText(AppFlow.find(settings, "layout_alertWin"), "Display over other apps"));
        assertNotNull(AppFlow.findText(AppFlow.find(settings, "layout_usage"), "Usage access"));
        assertNotNull(AppFlow.findText(AppFlow.find(settings, "layout_usage"), "Allow"));

        AppFlow.click(AppFlow.find(settings, "btnStart"));
        Intent overlay = shadowOf(settings).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());

        // the user allows the overlay: the usage-access page follows, with the guide over it
        ShadowSettings.setCanDrawOverlays(true);
        Intent usage = nextStart(settings);
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, usage.getAction());
        AppFlow.idle(600);
        assertTrue("the guide overlay is added", overlayShows(PermissionView.class));

        // the user allows usage access: the settings come back, with the ball on
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        Intent again = nextStart(settings);
        FloatingBallSettingsActivity shown = Robolectric.buildActivity(FloatingBallSettingsActivity.class, again).setup().get();
        AppFlow.idle(500);
        assertEquals(View.VISIBLE, AppFlow.find(shown, "layoutSettings").getVisibility());
        assertNotNull(AppFlow.findText(AppFlow.find(shown, "layoutSettings"), "Show the floating ball"));
        assertTrue(KvStore.getInstance().getBoolean("open_float_ball_switch", false));

        // turning it off asks first; "Turn off" stores it
        AppFlow.click(AppFlow.find(shown, "ivBallShow"));
        RemindFloatBallDialog remind = null;
        for (Fragment f : shown.getSupportFragmentManager().getFragments()) {
            if (f instanceof RemindFloatBallDialog) {
                remind = (RemindFloatBallDialog) f;
            }
        }
        assertNotNull(remind);
        AppFlow.click(AppFlow.findText(remind.requireView(), "Turn off"));
        assertFalse(KvStore.getInstance().getBoolean("open_float_ball_switch", true));
    }

    @Test
    public void theGuideGivesWayToAButtonAfterItsTimeAndGoesWhenTheUserIsBack() {
        AppFlow.home();
        ActivityController<FloatingBallSettingsActivity> controller = Robolectric.buildActivity(FloatingBallSettingsActivity.class).setup();
        AppFlow.idle(500);
        AppFlow.click(AppFlow.find(controller.get(), "layout_usage"));
        AppFlow.idle(600);
        assertTrue(overlayShows(PermissionView.class));

        // after 7 s the guide shrinks away (1 s) into a button that brings it back
        AppFlow.idle(8000);
        assertFalse(overlayShows(PermissionView.class));
        assertTrue(overlayShows(GuideFloatView.class));

        controller.pause().resume();
        AppFlow.idle(100);
        assertFalse(overlayShows(GuideFloatView.class));
    }

    /** The settings poll the permissions once a second off the main thread. */
    private static Intent nextStart(FloatingBallSettingsActivity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        assertTrue(AppFlow.waitFor(() -> next[0] != null || (next[0] = shadowOf(activity).getNextStartedActivity()) != null));
        return next[0];
    }

    private static boolean overlayShows(Class<? extends View> type) {
        WindowManager wm = RuntimeEnvironment.getApplication().getSystemService(WindowManager.class);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (type.isInstance(v)) {
                return true;
            }
        }
        return false;
    }
}
