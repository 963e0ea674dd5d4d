package com.cylerix.android.phonecleaner.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.viewpager.widget.ViewPager;

import com.cylerix.android.phonecleaner.CleanApplication;
import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.ui.SplashActivity;
import com.pelrivik.android.base.utils.KvStore;
import com.standin.ads.PlaceholderAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HomeStartTest {

    /** A new user agrees to the privacy policy on the splash, closes the app-open ad and lands on home with its three tabs. */
    @Test
    public void agreeingOnTheSplashOpensHomeWithThreeTabs() throws Exception {
        com.cylerix.android.phonecleaner.AppFlow.forgetLastClick();
        // as on a device, there is a primary external storage (the home ball's storage check reads it)
        com.cylerix.android.phonecleaner.AppFlow.freshStorage();
        com.cylerix.android.phonecleaner.AppFlow.freshStore();
        CleanApplication.handleFirstStart(RuntimeEnvironment.getApplication());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(1000);
        CheckBox agree = splash.findViewById(R.id.cb_agree);
        assertFalse(splash.findViewById(R.id.btn_start).isEnabled());
        agree.setChecked(true);
        splash.findViewById(R.id.btn_start).performClick();
        assertTrue(KvStore.getInstance().getBoolean("is_agreed_privacy_policy", false));

        // the app-open ad may cover the splash first: the user closes it
        Intent home = null;
        for (int i = 0; i < 30 && home == null; i++) {
            idle(500);
            View ad = splash.getWindow().getDecorView().findViewWithTag(PlaceholderAd.OVERLAY_TAG);
            if (ad != null) {
                closeButton(ad).performClick();
            }
            home = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("the splash opens home once the user agrees", home);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        idle(500);
        ViewPager pager = main.findViewById(R.id.view_pager);
        ViewGroup tabs = main.findViewById(R.id.tab_layout);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, tabs.getChildCount());

        tabs.getChildAt(2).performClick();
        idle(500);
        assertEquals(2, pager.getCurrentItem());
    }

    /** On a Xiaomi phone, home clears the app's launcher badge: the count goes to the home app. */
    @Test
    public void homeSendsTheBadgeCountToTheLauncher() {
        ShadowBuild.setBrand("Xiaomi");
        ComponentName launcher = new ComponentName("com.miui.home", "com.miui.home.launcher.Launcher");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(launcher);
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_MAIN);
        homeFilter.addCategory(Intent.CATEGORY_HOME);
        homeFilter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(launcher, homeFilter);

        com.cylerix.android.phonecleaner.AppFlow.home();
        Intent badge = null;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("android.intent.action.APPLICATION_MESSAGE_UPDATE".equals(sent.getAction())) {
                badge = sent;
            }
        }
        assertNotNull("the badge count is sent", badge);
        assertEquals("com.miui.home", badge.getPackage());
    }

    private static View closeButton(View view) {
        if (view instanceof Button && PlaceholderAd.CLOSE_TEXT.contentEquals(((Button) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = closeButton(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
