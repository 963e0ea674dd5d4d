package com.cylerix.android.phonecleaner.ui.appmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cylerix.android.phonecleaner.AppFlow;
import com.cylerix.android.phonecleaner.data.model.AppInfo;
import com.cylerix.android.phonecleaner.ui.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowStorageStatsManager;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.util.List;
import java.util.UUID;

/** Tools -> App Manager: the installed apps, newest use first, with size; uninstall hands the app to the system. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = AppManageFlowTest.DeviceStorageStats.class)
public class AppManageFlowTest {

    /** The device's per-uid storage figures (Robolectric has none): uid * 1 MB. */
    @Implements(StorageStatsManager.class)
    public static class DeviceStorageStats extends ShadowStorageStatsManager {
        @Implementation
        protected StorageStats queryStatsForUid(UUID storageUuid, int uid) {
            StorageStats stats = new StorageStats();
            stats.codeBytes = uid * 1024L * 1024L;
            return stats;
        }
    }

    static void install(String packageName, String label, int uid, long lastUsed) {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.uid = uid;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(context.getPackageManager()).installPackage(info);
        UsageStats used = new UsageStats();
        used.mPackageName = packageName;
        used.mLastTimeUsed = lastUsed;
        shadowOf((UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE))
                .addUsageStats(UsageStatsManager.INTERVAL_YEARLY, used);
    }

    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            AppFlow.idle(50);
        }
    }

    @Test
    public void listsInstalledAppsAndUninstallsTheChosenOne() throws Exception {
        long now = System.currentTimeMillis();
        install("com.example.maps", "Maps", 12000, now - 86_400_000L);
        install("com.example.chat", "Chat", 11000, now);
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((StorageManager) context.getSystemService(Context.STORAGE_SERVICE)).addStorageVolume(
                new StorageVolumeBuilder("primary", new File("/sdcard"), "Internal", UserHandle.CURRENT, "mounted").setIsPrimary(true).build());
        MainActivity main = AppFlow.home();
        AppFlow.click(((ViewGroup) AppFlow.find(main, "tab_layout")).getChildAt(1));
        AppFlow.idle(1000);
        AppFlow.click(AppFlow.find(main, "tv_utilities0"));
        AppManageActivity screen = (AppManageActivity) AppFlow.follow(main);
        assertNotNull(screen);

        RecyclerView list = (RecyclerView) AppFlow.find(screen, "rl_recyclerView");
        AppAdapter adapter = (AppAdapter) list.getAdapter();
        waitFor(() -> adapter.getData().size() >= 3);
        AppFlow.idle(500);
        List<AppInfo> rows = adapter.getData();

        assertEquals("Chat", rows.get(0).getAppName());   // used today, first
        assertTrue(rows.get(1).isAd());
        assertEquals("Maps", rows.get(2).getAppName());
        assertEquals(12000L * 1024 * 1024, rows.get(2).getSize());
        list.scrollToPosition(2);
        AppFlow.idle(100);
        assertNotNull(AppFlow.findText(list, "Maps"));

        AppFlow.click(list.findViewHolderForAdapterPosition(2).itemView);
        AppFlow.click(AppFlow.find(screen, "btn_uninstall"));
        Intent uninstall = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.maps", uninstall.getDataString());
    }
}
