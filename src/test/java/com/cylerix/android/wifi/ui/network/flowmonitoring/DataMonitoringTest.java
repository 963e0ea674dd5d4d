package com.cylerix.android.wifi.ui.network.flowmonitoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cylerix.android.phonecleaner.AppFlow;
import com.cylerix.android.phonecleaner.ui.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** Tools -> Data Monitoring: after its scan, the monitor shows the day's totals and the apps' usage. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DataMonitoringTest {

    @Test
    public void showsTheDaysUsagePerApp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.example.maps";
        maps.applicationInfo = new ApplicationInfo();
        maps.applicationInfo.packageName = maps.packageName;
        maps.applicationInfo.uid = 12000;
        maps.applicationInfo.nonLocalizedLabel = "Maps";
        shadowOf(context.getPackageManager()).installPackage(maps);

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
        RecyclerView list = (RecyclerView) AppFlow.find(monitor, "recyclerView");
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppFlow.idle(100);
        assertNotNull(AppFlow.findText(list, "Maps"));
        assertEquals("0B", ((android.widget.TextView) AppFlow.find(monitor, "tvSumWifi")).getText().toString());
    }
}
