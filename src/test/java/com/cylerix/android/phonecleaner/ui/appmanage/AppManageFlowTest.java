package com.cylerix.android.phonecleaner.ui.appmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import android.os.Environment;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylerix.android.phonecleaner.AppFlow;
import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.data.model.AppInfo;
import com.cylerix.android.phonecleaner.receiver.AppInstallReceiver;
import com.cylerix.android.phonecleaner.ui.depthclean.DeepCleanMoreTest;
import com.cylerix.android.phonecleaner.ui.home.MainActivity;
import com.cylerix.android.phonecleaner.util.TrashScanner2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowStorageStatsManager;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

/**
 * Tools -> App Manager: the installed apps, newest use first, with size; uninstall hands the app to
 * the system. Its APK page finds a planted APK file, not installed, and deletes it when chosen.
 */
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

    @Test
    public void listsInstalledAppsAndUninstallsTheChosenOne() throws Exception {
        long now = System.currentTimeMillis();
        install("com.example.maps", "Maps", 12000, now - 86_400_000L);
        install("com.example.chat", "Chat", 11000, now);
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((StorageManager) context.getSystemService(Context.STORAGE_SERVICE)).addStorageVolume(
                new StorageVolumeBuilder("primary", new File("/sdcard"), "Internal", UserHandle.CURRENT, "mounted").setIsPrimary(true).build());
        MainActivity main = AppFlow.home();
        // the app's installed-app list, scanned at start, is filled
        AppFlow.waitFor(() -> AppInstallReceiver.hasAppInfo("com.example.maps"));
        AppFlow.click(((ViewGroup) AppFlow.find(main, "tab_layout")).getChildAt(1));
        AppFlow.idle(1000);
        AppFlow.click(AppFlow.find(main, "tv_utilities0"));
        AppManageActivity screen = (AppManageActivity) AppFlow.follow(main);
        assertNotNull(screen);

        RecyclerView list = (RecyclerView) AppFlow.find(screen, "rl_recyclerView");
        AppAdapter adapter = (AppAdapter) list.getAdapter();
        AppFlow.waitFor(() -> adapter.getData().size() >= 3);
        AppFlow.idle(500);
        List<AppInfo> rows = adapter.getData();

        assertEquals("Chat", rows.get(0).getAppName());   // used today, first
        assertTrue(rows.get(1).isAd());
        assertEquals("Maps", rows.get(2).getAppName());
        assertEquals(12000L * 1024 * 1024, rows.get(2).getSize());
        assertNotNull("every app shows on the first screen", AppFlow.findText(list, "Maps"));

        AppFlow.click(list.findViewHolderForAdapterPosition(2).itemView);
        AppFlow.click(AppFlow.find(screen, "btn_uninstall"));
        Intent uninstall = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.maps", uninstall.getDataString());
    }

    @Test
    public void apkPageListsAPlantedApkAndDeletesIt() throws Exception {
        Robolectric.setupContentProvider(AppFlow.MediaIndex.class, "media");
        MainActivity main = AppFlow.home();
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/Notes.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[4096]);
        PackageInfo notes = new PackageInfo();
        notes.packageName = "com.example.notes";
        notes.versionName = "2.0";
        notes.applicationInfo = new ApplicationInfo();
        notes.applicationInfo.packageName = notes.packageName;
        notes.applicationInfo.nonLocalizedLabel = "Notes";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackageArchiveInfo(apk.getPath(), notes);

        AppFlow.click(((ViewGroup) AppFlow.find(main, "tab_layout")).getChildAt(1));
        AppFlow.idle(1000);
        AppFlow.click(AppFlow.find(main, "tv_utilities0"));
        AppManageActivity screen = (AppManageActivity) AppFlow.follow(main);
        ((View) AppFlow.findText(screen.getWindow().getDecorView(), "APK files").getParent()).performClick();
        View group = null;
        for (int i = 0; i < 100 && group == null; i++) {
            Thread.sleep(50);
            AppFlow.idle(100);
            group = AppFlow.findText(screen.getWindow().getDecorView(), "Not installed (1)");
        }
        assertNotNull("the APK page lists the planted APK as not installed", group);
        assertEquals("4.00 KB", ((TextView) ((View) group.getParent()).findViewById(R.id.tv_total_size)).getText().toString());
        assertNotNull("the group shows its APK", AppFlow.findText(screen.getWindow().getDecorView(), "Notes"));
        AppFlow.click(((View) group.getParent()).findViewById(R.id.choose_all));
        AppFlow.idle(100);
        AppFlow.click(screen.findViewById(R.id.btn_delete));
        AppFlow.idle(100);
        AppFlow.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_continue));
        AppFlow.waitFor(() -> !apk.exists());
        assertFalse("the selected APK is deleted from disk", apk.exists());
        AppFlow.waitFor(() -> AppFlow.findText(screen.getWindow().getDecorView(), "Notes") == null);
        assertNull("its row is gone", AppFlow.findText(screen.getWindow().getDecorView(), "Notes"));
    }

    /** A media query that fails (a provider error, a permission taken back) leaves the APK page's list empty. */
    @Test
    public void apkListIsEmptyWhenTheMediaQueryFails() {
        AppFlow.home();
        Robolectric.setupContentProvider(DeepCleanMoreTest.DeniedMediaIndex.class, "media");
        assertTrue(TrashScanner2.getInstance().buildApkTrash(false).getFileList().isEmpty());
    }
}
