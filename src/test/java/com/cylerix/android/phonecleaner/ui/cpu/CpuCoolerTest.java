package com.cylerix.android.phonecleaner.ui.cpu;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.cylerix.android.phonecleaner.AppFlow;
import com.cylerix.android.phonecleaner.ui.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CpuCoolerTest {

    @Test
    public void theCoolerScansThenShowsItsResult() throws Exception {
        MainActivity main = AppFlow.home();
        AppFlow.click(AppFlow.find(main, "cl2_1"));
        Activity scan = AppFlow.follow(main);
        assertEquals(CpuActivity.class, scan.getClass());
        // the scan paces itself over about five seconds of real time
        for (int i = 0; i < 150 && AppFlow.find(scan, "rl_result").getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100);
            AppFlow.idle(100);
        }
        AppFlow.closeAd(scan);
        AppFlow.click(AppFlow.find(scan, "tv_ok"));
        assertEquals(CPUDetailActivity.class, AppFlow.follow(scan).getClass());
    }
}
