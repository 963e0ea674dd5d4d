package com.cylerix.android.wifi.ui.network.flowmonitoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylerix.android.phonecleaner.AppFlow;
import com.cylerix.android.phonecleaner.ui.flow.FlowMonitoringActivity;
import com.cylerix.android.phonecleaner.ui.home.MainActivity;
import com.cylerix.android.phonecleaner.util.ThrottleGuard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Tools -> Data Monitoring: after its scan, the monitor shows the day's totals, chart and app lists. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DataMonitoringTest {

    @Test
    public void scanEndsOnTheDaysUsage() throws Exception {
        MainActivity main = AppFlow.home();
        AppFlow.click(((ViewGroup) AppFlow.find(main, "tab_layout")).getChildAt(1));
        AppFlow.idle(1000);
        AppFlow.click(AppFlow.find(main, "tv_utilities1"));
        FlowMonitoring2Activity monitor = (FlowMonitoring2Activity) AppFlow.follow(main);
        assertNotNull(monitor);

        View scan = AppFlow.find(monitor, "scanView");
        for (int i = 0; i < 100 && scan.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            AppFlow.idle(100);
        }
        assertEquals("the scan ends", View.GONE, scan.getVisibility());
        AppFlow.closeAd(monitor);
        // the day's summary and report link are filled in, the 24-hour chart and the mobile list chosen
        assertTrue(((TextView) AppFlow.find(monitor, "tvSumDesc")).getText().length() > 0);
        assertTrue(AppFlow.find(monitor, "tvTab24").isSelected());
        assertTrue(AppFlow.find(monitor, "tvAppsMobile").isSelected());
    }

    /** The older monitor (opened by its own start) ends its scan while an interstitial was just asked for elsewhere. */
    @Test
    public void theOlderMonitorsScanEndsWhileAnAdWasJustAskedFor() throws Exception {
        AppFlow.home();
        FlowMonitoringActivity monitor = Robolectric.buildActivity(FlowMonitoringActivity.class).setup().get();
        View scan = AppFlow.find(monitor, "rl_scan_flow");
        for (int i = 0; i < 100 && scan.getVisibility() == View.VISIBLE; i++) {
            ThrottleGuard.resetLastTime(System.currentTimeMillis());
            Thread.sleep(50);
            AppFlow.idle(100);
        }
        assertEquals("the scan ends", View.GONE, scan.getVisibility());
    }
}
