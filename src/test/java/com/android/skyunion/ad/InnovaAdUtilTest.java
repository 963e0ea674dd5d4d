package com.android.skyunion.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import org.robolectric.RuntimeEnvironment;

import com.android.skyunion.ad.command.AdCloseCommand;
import com.cylerix.android.phonecleaner.AppFlow;
import com.jalvator.ads.optAdApi.f.Destroyable;
import com.pelrivik.android.base.AppContext;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.common.UserCache;
import com.pelrivik.android.base.common.UserModel;
import com.pelrivik.android.base.utils.KvStore;
import com.standin.ads.PlaceholderAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad jobs through InnovaAdUtil, the ad layer and the stand-in SDKs as the app starts them, on a plain host
 * activity, with the bundled ad config (the ad server of the setting is not running).
 */
@RunWith(RobolectricTestRunner.class)
public class InnovaAdUtilTest {
    private Activity activity;
    private final List<Object> posted = new ArrayList<>();

    @Before
    public void setUp() {
        // Robolectric makes a new Application for each test: the ad layer starts again on this one.
        Application app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().init(app);
        AppFlow.freshStore();
        KvStore.getInstance().init(app);
        AppFlow.freshAds();
        RxBus.getInstance().observeEvent(Object.class).subscribe(posted::add);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        InnovaAdUtil.startPreload();
        idle();
    }

    private static void idle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private View overlay() {
        return activity.getWindow().getDecorView().findViewWithTag(PlaceholderAd.OVERLAY_TAG);
    }

    private void pressClose() {
        ArrayList<View> found = new ArrayList<>();
        overlay().findViewsWithText(found, PlaceholderAd.CLOSE_TEXT, View.FIND_VIEWS_WITH_TEXT);
        ((Button) found.get(0)).performClick();
        idle();
    }

    private <T> T lastPosted(Class<T> type) {
        for (int i = posted.size() - 1; i >= 0; i--) {
            if (type.isInstance(posted.get(i))) {
                return type.cast(posted.get(i));
            }
        }
        return null;
    }

    @Test
    public void interstitialShowsAfterAResultPageAndARepeatWithinThreeSecondsIsHeldBack() {
        assertTrue(InnovaAdUtil.isInterstitialReady());

        assertTrue(InnovaAdUtil.showInsertAd(activity, "JunkFiles_Result_Insert", false));
        idle();
        assertNotNull(overlay());
        pressClose();
        assertTrue(lastPosted(AdCloseCommand.class).isAdClosed());

        // The closed ad was replaced by a new load, but the guard holds a second show back.
        assertTrue(InnovaAdUtil.isInterstitialReady());
        assertFalse(InnovaAdUtil.showInsertAd(activity, "JunkFiles_Result_Insert", false));
        assertNull(overlay());
    }

    @Test
    public void resultPageShowsTheMixedNativeAdInItsContainer() {
        RelativeLayout container = new RelativeLayout(activity);
        activity.setContentView(container);
        final boolean[] loaded = {false};

        Destroyable ad = InnovaAdUtil.showMixNative(container, null, "Booster_Result_Native", true, () -> {
            loaded[0] = true;
            return null;
        });
        idle();

        assertNotNull(ad);
        assertTrue(loaded[0]);
        assertEquals(View.VISIBLE, container.getVisibility());
        ArrayList<View> titles = new ArrayList<>();
        container.findViewsWithText(titles, "Ad", View.FIND_VIEWS_WITH_TEXT);
        assertFalse(titles.isEmpty());
    }

    @Test
    public void showGuardHoldsBackTheInterstitialOnceAShowIsRecorded() {
        AdShowGuard.INSTANCE.recordShow();
        try {
            assertTrue(InnovaAdUtil.isInterstitialReady());
            assertFalse(InnovaAdUtil.showInsertAdIfAllowed(activity, "Booster_Result_Insert"));
            assertNull(overlay());
        } finally {
            AdShowGuard.INSTANCE.resetCount(0);
        }
    }

    @Test
    public void membersSeeNoAd() {
        UserModel member = new UserModel();
        member.memberlevel = 1;
        UserCache.saveUser(member);
        try {
            assertFalse(InnovaAdUtil.showAppOpenAd(activity, "Home_Home_Insert"));
            assertFalse(InnovaAdUtil.showInsertAd(activity, "Booster_Result_Insert", false));
            RelativeLayout container = new RelativeLayout(activity);
            assertNull(InnovaAdUtil.showMixNative(container, null, "Booster_Result_Native", true, null));
            assertEquals(View.GONE, container.getVisibility());
            assertNull(overlay());
        } finally {
            UserCache.clear();
        }
    }
}
