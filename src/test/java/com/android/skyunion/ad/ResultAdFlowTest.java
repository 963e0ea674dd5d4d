package com.android.skyunion.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.cylerix.android.phonecleaner.AppFlow;
import com.cylerix.android.phonecleaner.ui.accelerate.AccelerateActivity;
import com.cylerix.android.phonecleaner.ui.accelerate.AccelerateDetailActivity;
import com.cylerix.android.phonecleaner.ui.home.MainActivity;
import com.standin.ads.PlaceholderAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The ads a new user meets on a result page, from the start. */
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

    @Test
    public void phoneBoostResultShowsItsInterstitialThenTheResultPageWithItsNativeAd() throws Exception {
        MainActivity main = AppFlow.home();
        AppFlow.click(AppFlow.find(main, "cl1_2"));
        Activity boost = AppFlow.follow(main);
        assertTrue(boost instanceof AccelerateActivity);

        AppFlow.click(await(boost, "tv_ok"));
        View ad = null;
        for (int i = 0; i < 50 && ad == null; i++) {
            AppFlow.idle(200);
            ad = overlay(boost);
        }
        assertNotNull("the result interstitial covers the finished boost", ad);

        assertTrue(AppFlow.closeAd(boost));
        Activity result = AppFlow.follow(boost);
        assertTrue(result instanceof AccelerateDetailActivity);
        View nativeAd = AppFlow.find(result, "layout_ad_result");
        assertEquals(View.VISIBLE, nativeAd.getVisibility());
    }
}
