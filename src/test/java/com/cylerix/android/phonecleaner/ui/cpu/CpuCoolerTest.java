package com.cylerix.android.phonecleaner.ui.cpu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.cylerix.android.phonecleaner.AppFlow;
import com.cylerix.android.phonecleaner.data.ScreenMetrics;
import com.cylerix.android.phonecleaner.ui.home.MainActivity;
import com.cylerix.android.phonecleaner.util.TemperatureFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CpuCoolerTest {

    @Test
    public void theCoolerScansThenShowsItsResult() throws Exception {
        ScreenMetrics.INSTANCE.setCpuTemperature(0); // a new process: no battery broadcast has set the temperature yet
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
        // the CPU temperature that the thermal zones give (0 where none reads), never the screen density
        String shown = ((TextView) AppFlow.find(scan, "tv_cpu_temp")).getText().toString();
        assertEquals(TemperatureFormatter.format(ScreenMetrics.INSTANCE.getCpuTemperature(), scan), shown);
        assertNotEquals(TemperatureFormatter.format((int) Resources.getSystem().getDisplayMetrics().density, scan), shown);
        AppFlow.click(AppFlow.find(scan, "tv_ok"));
        assertEquals(CPUDetailActivity.class, AppFlow.follow(scan).getClass());
    }
}
