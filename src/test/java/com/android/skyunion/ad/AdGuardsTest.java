package com.android.skyunion.ad;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelrivik.android.base.utils.KvStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The guards' windows: when a held-back ad may show again. */
@RunWith(RobolectricTestRunner.class)
public class AdGuardsTest {

    @After
    public void tearDown() {
        // The guard is process-wide: the next test's first show starts a fresh window.
        ReflectionHelpers.setStaticField(RapidRepeatGuard.class, "lastCallTime", 0L);
    }

    @Test
    public void aRepeatIsHeldBackForThreeSecondsThenAllowed() {
        // The guard reads the wall clock: the last call is placed back in time instead of waiting.
        ReflectionHelpers.setStaticField(RapidRepeatGuard.class, "lastCallTime", System.currentTimeMillis() - 2000);
        assertTrue(RapidRepeatGuard.isRapidRepeat());

        ReflectionHelpers.setStaticField(RapidRepeatGuard.class, "lastCallTime", System.currentTimeMillis() - 3000);
        assertFalse(RapidRepeatGuard.isRapidRepeat());
    }

    @Test
    public void theHomeBatteryWindowClosesAfterOneAndAHalfSeconds() {
        KvStore.getInstance().init(RuntimeEnvironment.getApplication());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        HomeBatteryGuard.setHomeBatterySign(true);
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        assertTrue(HomeBatteryGuard.isWithinBatteryWindow());

        // A false sign leaves the open window running.
        HomeBatteryGuard.setHomeBatterySign(false);
        assertTrue(HomeBatteryGuard.isWithinBatteryWindow());
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        assertFalse(HomeBatteryGuard.isWithinBatteryWindow());
    }
}
