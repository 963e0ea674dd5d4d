package com.android.skyunion.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.CheckBox;

import androidx.test.platform.app.InstrumentationRegistry;

import com.cylerix.android.phonecleaner.AppFlow;
import com.cylerix.android.phonecleaner.CleanApplication;
import com.cylerix.android.phonecleaner.ui.SplashActivity;
import com.cylerix.android.phonecleaner.ui.accelerate.AccelerateActivity;
import com.cylerix.android.phonecleaner.ui.accelerate.AccelerateCleaningActivity;
import com.cylerix.android.phonecleaner.ui.accelerate.AccelerateDetailActivity;
import com.cylerix.android.phonecleaner.ui.home.MainActivity;
import com.standin.ads.PlaceholderAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowEnvironment;

/** The ads a user meets from the start: at the splash, and on the results of a phone boost. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ResultAdFlowTest {

    private static View overlay(Activity activity) {
        return activity.getWindow().getDecorView().findViewWithTag(PlaceholderAd.OVERLAY_TAG);
    }

    /** Waits, in real time too (the scan runs on a background dispatcher), until the view shows. */
    private static View await(Activity activity, String idName) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            View view = AppFlow.find(activity, idName);
            if (view != null && view.isShown()) {
                return view;
            }
            AppFlow.idle(100);
            Thread.sleep(50);
        }
        throw new AssertionError(idName + " never showed");
    }

    /** Home, "Phone Boost", until its scan lists the apps. */
    private static Activity boost() throws InterruptedException {
        MainActivity main = AppFlow.home();
        AppFlow.click(AppFlow.find(main, "cl1_2"));
        Activity boost = AppFlow.follow(main);
        assertTrue(boost instanceof AccelerateActivity);
        await(boost, "tv_ok");
        return boost;
    }

    /** Lets the activity run, without closing any ad, until it starts another one. */
    private static Intent untilStarted(Activity activity) {
        for (int i = 0; i < 100; i++) {
            AppFlow.idle(200);
            Intent next = shadowOf(activity).peekNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        throw new AssertionError("nothing started");
    }

    @Test
    public void theSplashShowsTheAppOpenAdAndItsCloseGoesOnToHome() {
        ShadowEnvironment.addExternalDir("sdcard");
        AppFlow.freshStore();
        AppFlow.freshAds();
        CleanApplication.handleFirstStart(RuntimeEnvironment.getApplication());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppFlow.idle(1000);
        ((CheckBox) AppFlow.find(splash, "cb_agree")).setChecked(true);
        AppFlow.click(AppFlow.find(splash, "btn_start"));
        for (int i = 0; i < 20 && overlay(splash) == null; i++) {
            AppFlow.idle(500);
        }
        assertNotNull("the app-open ad covers the splash", overlay(splash));
        assertNull("home waits behind the ad", shadowOf(splash).peekNextStartedActivity());

        assertTrue(AppFlow.closeAd(splash));
        assertTrue(AppFlow.follow(splash) instanceof MainActivity);
    }

    @Test
    public void phoneBoostResultShowsItsInterstitialThenTheResultPageWithItsNativeAd() throws Exception {
        Activity boost = boost();
        AppFlow.click(AppFlow.find(boost, "tv_ok"));
        for (int i = 0; i < 50 && overlay(boost) == null; i++) {
            AppFlow.idle(200);
        }
        assertNotNull("the result interstitial covers the finished boost", overlay(boost));

        assertTrue(AppFlow.closeAd(boost));
        Activity result = AppFlow.follow(boost);
        assertTrue(result instanceof AccelerateDetailActivity);
        AppFlow.idle(1500);
        assertNotNull(AppFlow.findText(AppFlow.find(result, "layout_ad_result"), "Ad"));
    }

    /** One interstitial a boost: once the list's ad showed, the boost's result shows none. */
    @Test
    public void afterTheListsInterstitialTheBoostResultShowsNone() throws Exception {
        PackageInfo app = new PackageInfo();
        app.packageName = "com.example.game";
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        Activity boost = boost();
        // the user opens the app's settings page from the list twice: the second return shows an ad
        for (int i = 0; i < 2; i++) {
            AppFlow.click((View) AppFlow.findText(boost.getWindow().getDecorView(), "com.example.game").getParent());
            shadowOf(boost).getNextStartedActivity();
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(boost);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(boost);
            AppFlow.idle(500);
        }
        assertTrue(AppFlow.closeAd(boost));

        AppFlow.idle(5000);
        AppFlow.click(AppFlow.find(boost, "tv_ok"));
        Activity cleaning = AppFlow.follow(boost);
        assertTrue(cleaning instanceof AccelerateCleaningActivity);
        assertEquals(AccelerateDetailActivity.class.getName(), untilStarted(cleaning).getComponent().getClassName());
        assertNull(overlay(cleaning));
    }
}
