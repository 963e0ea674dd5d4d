package com.jalvator.ads.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.Gson;
import com.jalvator.ads.ad.data.AdRequestData;
import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.adapter.pangle.PangleAdPlatform;
import com.jalvator.ads.admanager.limit.FailLoadLimit;
import com.jalvator.ads.interstitial.InterstitialPlacement;
import com.jalvator.ads.optAdApi.config.AdSdkConfig;
import com.jalvator.ads.optAdApi.config.AppConfig;
import com.jalvator.ads.runtime.config.AdConfigWrapper;
import com.pelrivik.android.base.AppContext;
import com.pelrivik.android.base.utils.KvStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The rules the ad jobs rest on: which rule of a placement applies here, and how a waterfall goes
 * on to its next instance when one is not filled, holding the failed one back for a while.
 */
@RunWith(RobolectricTestRunner.class)
public class WaterfallTest {
    private static final String CONFIG = "{\"code\":0,\"global\":{\"request_retry_interval\":{\"1\":600}},"
            + "\"placements\":[{\"placement_id\":\"Waterfall\",\"ad_type\":2,\"rules\":["
            + "{\"rule_id\":7,\"matcher\":[{\"dimension\":\"country\",\"op\":\"in\",\"values\":[\"ZZ\"]}],"
            + "\"groups\":[{\"group_id\":1,\"instances\":[{\"instance_id\":71,\"adn_id\":6,\"ad_unit_id\":\"other\"}]}]},"
            + "{\"rule_id\":8,\"settings\":{\"strategy_mode\":1},"
            + "\"groups\":[{\"group_id\":2,\"instances\":["
            + "{\"instance_id\":81,\"adn_id\":6,\"ad_unit_id\":\"\",\"ecpm\":9.0},"
            + "{\"instance_id\":82,\"adn_id\":6,\"ad_unit_id\":\"pangle_second\",\"ecpm\":3.0}]}]}]},"
            + "{\"placement_id\":\"CloudSmith\",\"ad_type\":2,\"rules\":[{\"rule_id\":9,\"settings\":{\"strategy_mode\":1,\"cloudsmith_enable\":1},"
            + "\"groups\":[{\"group_id\":3,\"instances\":[{\"instance_id\":91,\"adn_id\":6,\"ad_unit_id\":\"pangle_cs\",\"ecpm\":4.0}]}]}]}]}";

    private AdConfigWrapper config;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().init(app);
        KvStore.getInstance().init(app);
        AdSdkManager.getInstance().init(app, new AppConfig(), new AdSdkConfig().addAdImpl(new PangleAdPlatform("pangle_app")));
        config = new AdConfigWrapper(new Gson().fromJson(CONFIG, AdRequestData.class), false);
        AdConfigManager.getInstance().adConfig = config;
    }

    @After
    public void tearDown() {
        // The next test class reads the bundled config again.
        AdConfigManager.getInstance().adConfig = null;
    }

    @Test
    public void onlyTheRuleWhoseMatchersFitThisDeviceApplies() {
        Locale.setDefault(Locale.US);
        ControllerData data = new AdConfigWrapper(new Gson().fromJson(CONFIG, AdRequestData.class), false)
                .getControllerData("Waterfall");

        assertEquals(8, data.getStrategyId());
        assertEquals(81, data.getGroups().get(0).getAdList().get(0).getInstanceId());
        assertNull(config.getControllerData("Unknown"));
    }

    @Test
    public void anUnfilledInstanceGivesWayToTheNextAndIsHeldBack() {
        InterstitialPlacement placement = load("Waterfall");

        assertTrue(placement.isReady());
        assertEquals(3.0, placement.getAdInfo().getEcpm(), 0.0001);
        OptAdInfoInner unfilled = config.getControllerData("Waterfall").getGroups().get(0).getAdList().get(0);
        assertTrue(FailLoadLimit.isLoadLimited(RuntimeEnvironment.getApplication(), unfilled));
        OptAdInfoInner filled = config.getControllerData("Waterfall").getGroups().get(0).getAdList().get(1);
        assertFalse(FailLoadLimit.isLoadLimited(RuntimeEnvironment.getApplication(), filled));
    }

    /** CloudSmith on, and a group that brings no CloudSmith settings of its own. */
    @Test
    public void aCloudSmithGroupWithoutItsSettingsStillLoads() {
        assertTrue(load("CloudSmith").isReady());
    }

    /** No config in memory, stored or bundled, and a refresh of it already under way when a placement loads: the load is answered. */
    @Test
    public void aLoadThatWaitsOnARunningRefreshIsAnswered() throws Exception {
        AdConfigManager manager = AdConfigManager.getInstance();
        String bundled = ReflectionHelpers.getField(manager, "assetPath");
        manager.adConfig = null;
        manager.setAssetPath("");
        // an earlier test's request may have ended with its main looper, unanswered
        manager.requesting.set(false);
        List<String> answers = new CopyOnWriteArrayList<>();
        try {
            manager.refreshConfig(null);
            manager.loadConfig(RuntimeEnvironment.getApplication(), "Waterfall", new AdConfigManager.ConfigLoadCallback() {
                @Override
                public void onLoaded(ControllerData data) {
                    answers.add("loaded");
                }

                @Override
                public void onFailure() {
                    answers.add("failed");
                }
            });
            for (int i = 0; i < 50 && answers.isEmpty(); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            manager.setAssetPath(bundled);
        }
        assertEquals(1, answers.size());
    }

    private static InterstitialPlacement load(String placementId) {
        InterstitialPlacement placement = new InterstitialPlacement(placementId);
        placement.load(false, null);
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return placement;
    }
}
