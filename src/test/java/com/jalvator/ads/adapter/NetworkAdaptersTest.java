package com.jalvator.ads.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.gson.Gson;
import com.jalvator.ads.ad.data.AdRequestData;
import com.jalvator.ads.adapter.admob.AdMobNative;
import com.jalvator.ads.adapter.inmobi.InMobiPlatform;
import com.jalvator.ads.adapter.mintegral.InterstitialVideoAdapter;
import com.jalvator.ads.adapter.mintegral.MintegralPlatform;
import com.jalvator.ads.appopen.AppOpenPlacement;
import com.jalvator.ads.common.ActivityTracker;
import com.jalvator.ads.core.SdkConfig;
import com.jalvator.ads.interstitial.InterstitialPlacement;
import com.jalvator.ads.manager.AdConfigManager;
import com.jalvator.ads.mainthread.callback.AdStateListener;
import com.jalvator.ads.mainthread.model.AdInfo;
import com.jalvator.ads.manager.AdSdkManager;
import com.jalvator.ads.optAdApi.bean.AdData;
import com.jalvator.ads.optAdApi.config.AdSdkConfig;
import com.jalvator.ads.optAdApi.config.AppConfig;
import com.jalvator.ads.optActualAd.ad.ActualAdRewarded;
import com.jalvator.ads.optActualAd.impl.AdLoadListener;
import com.jalvator.ads.optActualAd.impl.NativeAdConfig;
import com.jalvator.ads.optAdApi.e.AdDisplayListener;
import com.jalvator.ads.optAdApi.e.AdStatusListener;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.bean.AdConfig;
import com.jalvator.ads.runtime.config.AdConfigWrapper;
import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler;
import com.pelrivik.android.base.AppContext;
import com.pelrivik.android.base.utils.KvStore;
import com.standin.ads.PlaceholderAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The ad layer's load, show, close and report paths through the InMobi and Mintegral adapters
 * and their SDK stand-ins, on placements whose instances name those networks.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkAdaptersTest {
    private static final String CONFIG = "{\"code\":0,\"placements\":["
            + "{\"placement_id\":\"InMobiInsert\",\"ad_type\":2,\"rules\":[{\"rule_id\":1,\"settings\":{\"strategy_mode\":1},"
            + "\"groups\":[{\"group_id\":1,\"instances\":[{\"instance_id\":11,\"adn_id\":13,\"ad_unit_id\":\"1001\",\"ad_type\":2,\"ecpm\":5.0}]}]}]},"
            + "{\"placement_id\":\"InMobiUnfilled\",\"ad_type\":2,\"rules\":[{\"rule_id\":2,\"settings\":{\"strategy_mode\":1},"
            + "\"groups\":[{\"group_id\":2,\"instances\":[{\"instance_id\":12,\"adn_id\":13,\"ad_unit_id\":\"0\",\"ad_type\":2,\"ecpm\":5.0}]}]}]}"
            + ",{\"placement_id\":\"MintegralOpen\",\"ad_type\":5,\"rules\":[{\"rule_id\":3,\"settings\":{\"strategy_mode\":1},"
            + "\"groups\":[{\"group_id\":3,\"instances\":[{\"instance_id\":13,\"adn_id\":14,\"ad_unit_id\":\"mb_splash\",\"ad_type\":5,\"ecpm\":5.0}]}]}]}"
            + "]}";

    private Activity activity;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(ActivityTracker.class, "registered", false);
        Application app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().init(app);
        KvStore.getInstance().init(app);
        AdSdkManager.getInstance().init(app, new AppConfig().setAppId("app"),
                new AdSdkConfig().addAdImpl(new InMobiPlatform("inmobi_account"))
                        .addAdImpl(new MintegralPlatform("mb_app", "mb_key")));
        ReflectionHelpers.setField(AdConfigManager.getInstance(), "adConfig",
                new AdConfigWrapper(new Gson().fromJson(CONFIG, AdRequestData.class), false));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        idle();
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setField(AdConfigManager.getInstance(), "adConfig", null);
        SdkConfig.getInstance().setCurrentActivity(null);
    }

    private static void idle() {
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The InMobi interstitial placement with its ad loaded. */
    private static InterstitialPlacement loadedInMobiPlacement() {
        InterstitialPlacement placement = new InterstitialPlacement("InMobiInsert");
        placement.load(false, null);
        idle();
        assertTrue(placement.isReady());
        return placement;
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

    private AdDisplayListener recorder() {
        return new AdDisplayListener() {
            @Override
            public void onAdShown(AdData adData) {
                events.add("shown");
            }

            @Override
            public void onAdShowFailed(AdData adData, AdConfig adConfig) {
                events.add("show failed");
            }

            @Override
            public void onAdProgress(AdData adData, int progress) {
            }

            @Override
            public void onAdClicked(AdData adData) {
                events.add("clicked");
            }

            @Override
            public void onAdClosed(AdData adData) {
                events.add("closed");
            }
        };
    }

    @Test
    public void inMobiInterstitialLoadsShowsAndCloses() {
        assertTrue(AdSdkManager.getInstance().isPlatformInit(13));
        InterstitialPlacement placement = loadedInMobiPlacement();

        placement.show(activity, "Booster_Result_Insert", false, recorder());
        idle();
        assertNotNull(overlay());
        assertTrue(events.contains("shown"));

        pressClose();
        assertNull(overlay());
        assertEquals("closed", events.get(events.size() - 1));
    }

    /** A placement whose ad has loaded is loaded again to show at once: the ad shows over the screen. */
    @Test
    public void loadingALoadedPlacementToShowAtOnceShowsTheAd() {
        SdkConfig.getInstance().setCurrentActivity(activity);
        InterstitialPlacement placement = loadedInMobiPlacement();

        placement.load(true, null);
        idle();
        assertNotNull(overlay());
    }

    /** A status listener loading a placement whose ad has loaded hears the load complete, as on a fresh load. */
    @Test
    public void loadingALoadedPlacementCompletesTheStatusListener() {
        InterstitialPlacement placement = loadedInMobiPlacement();

        placement.load(false, new AdStatusListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoaded(AdData adData) {
                events.add("loaded");
            }

            @Override
            public void onError(OptStatus status, AdData adData, AdConfig adConfig) {
                events.add("error");
            }

            @Override
            public void onComplete(OptStatus status, AdData adData, AdConfig adConfig) {
                events.add("complete " + status);
            }
        });
        idle();
        assertEquals(Arrays.asList("loaded", "complete STATUS_SUCCESS"), events);
    }

    @Test
    public void anUnfilledInMobiUnitLeavesThePlacementEmpty() {
        InterstitialPlacement placement = new InterstitialPlacement("InMobiUnfilled");
        placement.load(false, null);
        idle();

        assertFalse(placement.isReady());
        placement.show(activity, "Booster_Result_Insert", false, recorder());
        idle();
        assertNull(overlay());
    }

    @Test
    public void mintegralSplashShowsInTheActivityAndItsCloseDismissesIt() {
        assertTrue(AdSdkManager.getInstance().isPlatformInit(14));
        activity.setContentView(new FrameLayout(activity));
        AppOpenPlacement placement = new AppOpenPlacement("MintegralOpen");
        placement.load(false, null);
        idle();
        assertTrue(placement.isReady());

        placement.show(activity, "Home_Home_Insert", recorder());
        idle();
        assertNotNull(overlay());
        assertTrue(events.contains("shown"));

        pressClose();
        assertNull(overlay());
        assertEquals("closed", events.get(events.size() - 1));
    }

    /** A Mintegral rewarded interstitial video watched to its end: the reward comes before the close. */
    @Test
    public void aMintegralInterstitialVideoWatchedToItsEndRewards() {
        InterstitialVideoAdapter video = new InterstitialVideoAdapter(new AdLoadListener() {
            public void onLoaded() {
            }

            public void onLoadError(int errorCode, int thirdErrorCode, String msg) {
            }

            public void onPrepared() {
            }

            public void onAdImpression(AdInfo adInfo) {
            }

            public void onAdShown(AdInfo adInfo) {
            }

            public void onShowError(int errorCode, int thirdErrorCode, String msg) {
            }

            public void onClicked() {
            }

            public void onClosed() {
                events.add("closed");
            }

            public void onRewarded(int rewardVerify) {
                events.add("rewarded " + rewardVerify);
            }

            public void onRevenue(double revenue) {
            }
        });
        video.loadAd("mb_video", null);
        idle();
        // the adapter holds the SDK's handler, which shows the video
        MBInterstitialVideoHandler handler = ReflectionHelpers.getField(ReflectionHelpers.getField(video, "adHolder"), "interstitialVideoHandler");
        handler.show();
        idle();
        pressClose();
        assertEquals(Arrays.asList("rewarded 1", "closed"), events);
    }

    /** An AdMob native adapter loaded a second time: it shows the newly loaded ad, not the first. */
    @Test
    public void anAdMobNativeLoadedAgainShowsTheNewAd() {
        AdMobNative adMob = new AdMobNative((NativeAdConfig) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{NativeAdConfig.class}, (proxy, method, args) -> null));
        adMob.loadAd("admob_native", null);
        idle();
        NativeAd first = adMob.nativeAd;
        assertNotNull(first);
        adMob.loadAd("admob_native", null);
        idle();
        // showAd renders the adapter's nativeAd
        assertNotSame(first, adMob.nativeAd);
    }

    /** A rewarded ad of a Mintegral unit loads that unit on Mintegral and tells its state listener. */
    @Test
    public void aMintegralRewardedAdLoadsItsUnit() {
        AdStateListener state = (AdStateListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{AdStateListener.class}, (proxy, method, args) -> {
                    events.add(method.getName() + " " + args[2]);
                    return null;
                });
        new ActualAdRewarded(14, "mb_reward", state).load(null);
        idle();
        assertEquals(Arrays.asList("onLoadStart mb_reward", "onLoadSuccess mb_reward"), events);
    }
}
