package com.cylerix.android.phonecleaner.ui.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.view.View;
import android.view.ViewGroup;

import com.cylerix.android.phonecleaner.AppFlow;
import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.command.StringCommand;
import com.cylerix.android.phonecleaner.command.TimedFlagCommand;
import com.cylerix.android.phonecleaner.data.LocalApiServer;
import com.cylerix.android.phonecleaner.data.model.BaseAdModel;
import com.cylerix.android.phonecleaner.data.model.TrashGroup;
import com.cylerix.android.phonecleaner.data.net.model.AggregationGarbage;
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils;
import com.cylerix.android.phonecleaner.ui.home.MainActivity;
import com.cylerix.android.phonecleaner.util.AggregationGarbageManager;
import com.cylerix.android.phonecleaner.util.CleanStrategy;
import com.cylerix.android.phonecleaner.util.TrashScanner2;
import com.cylerix.android.phonecleaner.util.storage.DocumentNode;
import com.cylerix.android.phonecleaner.util.storage.StorageFile;
import com.cylerix.android.phonecleaner.widget.FeedbackView;

import static org.robolectric.Shadows.shadowOf;

import com.jalvator.ads.optAdApi.AdHelper;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.common.AppConstants;
import com.pelrivik.android.base.model.AppInfo;
import com.pelrivik.android.base.utils.FileSize;
import com.pelrivik.android.base.utils.FormatUtil;
import com.pelrivik.android.base.utils.KvStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowStorageStatsManager;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class JunkCleanTest {

    /** Lets background work run in real time until the activity starts another one, then follows it. */
    static Activity followWork(Activity from) throws InterruptedException {
        for (int i = 0; i < 100 && shadowOf(from).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            AppFlow.idle(200);
        }
        return AppFlow.follow(from);
    }

    /** Junk Clean from home: the scan lists the planted junk, clean deletes it, the result shows; its feedback lists the options. */
    @Test
    public void junkCleanFromHomeDeletesTheJunk() throws Exception {
        MainActivity main = AppFlow.home();
        File sd = new File(AppConstants.externalStoragePath);
        File thumb = AppFlow.plant(new File(sd, "DCIM/.thumbnails/t1.jpg"), 4096);
        File photo = AppFlow.plant(new File(sd, "DCIM/Camera/p1.jpg"), 4096);
        File apk = AppFlow.plant(new File(sd, "Download/old.apk"), 35021);
        Robolectric.setupContentProvider(AppFlow.MediaIndex.class, "media");
        PackageInfo old = new PackageInfo(); // an installable archive of an app that isn't installed
        old.packageName = "com.example.old";
        old.applicationInfo = new ApplicationInfo();
        old.applicationInfo.packageName = old.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackageArchiveInfo(apk.getPath(), old);

        AppFlow.click(AppFlow.find(main, "cl1_1"));
        Activity list = AppFlow.follow(main);
        assertTrue(list instanceof TrashListActivity);
        TrashListActivity trash = (TrashListActivity) list;
        for (int i = 0; i < 300 && trash.mScanManager.getScanState() != 1; i++) {
            Thread.sleep(50);
            AppFlow.idle(500);
        }
        assertEquals(1, trash.mScanManager.getScanState());
        AppFlow.idle(4000);
        long thumbnails = -1;
        long apks = -1;
        long found = 0;
        for (TrashGroup group : trash.mScanManager.groups) {
            thumbnails = group.type == 7 ? group.getTotalSize() : thumbnails;
            apks = group.type == 4 ? group.getTotalSize() : apks;
            found += group.getTotalSize();
        }
        assertEquals(4096, thumbnails);
        assertEquals(35021, apks);
        FileSize total = FormatUtil.toFileSize(found); // the header shows the total that the list found
        assertEquals(NotificationUtils.formatSizeCompact(total) + " " + total.unit,
            trash.getTrashSizeView().getText() + " " + trash.getTrashSizeType().getText());
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo(); // 1 GB of 8 GB free
        memory.totalMem = 8L << 30;
        memory.availMem = 1L << 30;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        AppFlow.click(AppFlow.find(trash, "layout_func"));
        Activity anim = followWork(trash);
        assertTrue(String.valueOf(anim), anim instanceof TrashCleanAnimationActivity);
        Activity result = followWork(anim);
        assertTrue(String.valueOf(result), result instanceof TrashCleanResultActivity);
        assertFalse(thumb.exists());
        assertFalse(apk.exists());
        assertTrue(photo.exists());
        assertTrue(KvStore.getInstance().getLong("last_clean_trash_time", 0L) > 0); // a full clean stamps its time
        assertEquals(0, CleanStrategy.instance.getCleanLevel(0L, 0L, 0)); // moments after the clean click: no notice level, low memory or not

        View feedback = (View) AppFlow.find(result, "iv_pic").getParent();
        assertTrue(feedback instanceof FeedbackView);
        AppFlow.click(feedback);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        AppFlow.click((View) AppFlow.findText(popup, result.getString(R.string.Feedback_other)).getParent());
        assertTrue(popup.findViewById(R.id.tv_confirm).isEnabled()); // a ticked option turns its confirm on
    }

    /** Each app's cache on the device, in bytes (Robolectric has none). */
    @Implements(StorageStatsManager.class)
    public static class CacheStats extends ShadowStorageStatsManager {
        @Implementation
        protected StorageStats queryStatsForUid(UUID storageUuid, int uid) {
            StorageStats stats = new StorageStats();
            stats.cacheBytes = 5000;
            return stats;
        }
    }

    /** A removable card in the phone, its volume id a short serial, leaves the apps' system cache found. */
    @Test
    @Config(shadows = CacheStats.class)
    public void systemCacheIsFoundWithARemovableCardIn() {
        AppFlow.home();
        AppFlow.install("com.example.maps", "Maps");
        StorageManager storage = (StorageManager) RuntimeEnvironment.getApplication().getSystemService(Context.STORAGE_SERVICE);
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("primary", new File(AppConstants.externalStoragePath),
                "Internal", UserHandle.CURRENT, "mounted").setIsPrimary(true).build());
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("public:179,1", new File("/storage/1234-ABCD"),
                "SD card", UserHandle.CURRENT, "mounted").setIsRemovable(true).setFsUuid("1234-ABCD").build());
        AppInfo maps = new AppInfo();
        maps.setPackageName("com.example.maps");
        AppInfo systemCache = TrashScanner2.getInstance().scanSystemCache(RuntimeEnvironment.getApplication(),
                new ArrayList<>(Collections.singletonList(maps)), false);
        assertEquals(1, systemCache.getSysCacheList().size());
    }

    /** While the junk scan runs, its walk of the storage names each folder it passes. */
    @Test
    public void walkNamesTheFoldersWhileTheScanRuns() throws Exception {
        AppFlow.home();
        File folder = new File(AppConstants.externalStoragePath, "Music");
        folder.mkdirs();
        List<String> named = new ArrayList<>();
        RxBus.getInstance().observeEvent(StringCommand.class).subscribe(command -> named.add(command.getText()));
        TrashScanner2.getInstance().startScanning();
        TrashScanner2.getInstance().walkDirectory(AppConstants.externalStoragePath);
        assertTrue(String.valueOf(named), named.contains(folder.getAbsolutePath()));
    }

    /** A cleaned folder frees the bytes of the files in it, not its directory entry's length. */
    @Test
    public void cleanedFolderFreesTheBytesOfItsFiles() throws Exception {
        AppFlow.home();
        File folder = new File(AppConstants.externalStoragePath, "com.example.gone");
        AppFlow.plant(new File(folder, "logs/a.log"), 10000);
        assertEquals(10000, TrashScanner2.getInstance().reclaimTrashPath(folder.getPath()));
        assertFalse(folder.exists());
    }

    /** The Android/data tree as Android's documents provider shows it, over the files under external storage. */
    public static class DataTree extends AppFlow.MediaIndex {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            File file = new File(AppConstants.externalStoragePath, DocumentsContract.getDocumentId(uri).substring("primary:".length()));
            File[] rows = uri.getPath().endsWith("/children") ? file.listFiles() : new File[] {file};
            MatrixCursor cursor = new MatrixCursor(projection);
            for (File row : rows == null ? new File[0] : rows) {
                String id = "primary:" + row.getPath().substring(AppConstants.externalStoragePath.length()).replaceFirst("^/", "");
                cursor.addRow(new Object[] {id, row.length(), row.isDirectory() ? "vnd.android.document/directory" : "application/octet-stream", row.getName(), row.lastModified()});
            }
            return cursor;
        }
    }

    /** With the Android/data grant, a cache folder lists its entries, and a deleted cache file or folder frees the bytes of every file in it. */
    @Test
    public void documentBackedCacheFreesAllItsBytes() throws Exception {
        AppFlow.home();
        Robolectric.setupContentProvider(DataTree.class, "com.android.externalstorage.documents");
        File cache = new File(AppConstants.externalStoragePath, "Android/data/com.example.maps/cache");
        AppFlow.plant(new File(cache, "a.tmp"), 1000);
        AppFlow.plant(new File(cache, "img/b.tmp"), 2000);
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(2, new StorageFile(new DocumentNode(app, "Android/data/com.example.maps/cache"), 0).listChildren().size());
        assertEquals(1000, new StorageFile(new DocumentNode(app, "Android/data/com.example.maps/cache/a.tmp"), 0).deleteAndGetSize());
        assertEquals(3000, new StorageFile(new DocumentNode(app, "Android/data/com.example.maps/cache"), 0).deleteAndGetSize());
    }

    /** An ad-junk type that the library lists for two SDKs is scanned for the folders of both. */
    @Test
    public void adJunkTypeOfTwoSdksFindsTheFoldersOfBoth() throws Exception {
        AppFlow.home();
        File first = new File(AppConstants.externalStoragePath, "adsdk_a/empty");
        File second = new File(AppConstants.externalStoragePath, "adsdk_b/empty");
        assertTrue(first.mkdirs() && second.mkdirs());
        // today's library is this one: the start's update neither replaces it later nor while it is saved
        KvStore.getInstance().putString("last_update_aggregation", AdHelper.getTodayDate());
        LocalApiServer.await(() -> !ReflectionHelpers.<Boolean>getField(AggregationGarbageManager.getInstance(), "requesting"));
        Map<String, List<String>> bySdk = new HashMap<>(); // the server's form: cache type -> sdk -> paths
        bySdk.put("adsdk_a", Collections.singletonList(first.getPath()));
        bySdk.put("adsdk_b", Collections.singletonList(second.getPath()));
        AggregationGarbage library = new AggregationGarbage();
        library.library = Collections.singletonMap("Empty_folders", bySdk);
        AggregationGarbageManager.getInstance().saveGarbage(library, 1, 2);
        List<String> found = new ArrayList<>();
        for (BaseAdModel ad : TrashScanner2.getInstance().scanAdTrash(false).getAdList()) {
            ad.getFileList().forEach(file -> found.add(file.path));
        }
        assertTrue(String.valueOf(found), found.contains(first.getPath()) && found.contains(second.getPath()));
    }

    /** The finished scan's list given a new intent (a junk notification tapped) scans again under one feedback and one exit entry. */
    @Test
    public void newIntentAfterTheScanKeepsOneSetOfTitleBarEntries() throws Exception {
        MainActivity main = AppFlow.home();
        AppFlow.plant(new File(AppConstants.externalStoragePath, "DCIM/.thumbnails/t1.jpg"), 4096);
        AppFlow.click(AppFlow.find(main, "cl1_1"));
        ActivityController<TrashListActivity> controller =
                Robolectric.buildActivity(TrashListActivity.class, AppFlow.settle(main)).setup();
        TrashListActivity trash = controller.get();
        assertTrue(AppFlow.waitFor(() -> trash.mScanManager.getScanState() == 1));
        AppFlow.idle(4000);
        ViewGroup entries = trash.titleBar.getRightParentView();
        int count = entries.getChildCount();
        controller.newIntent(new Intent(trash, TrashListActivity.class).putExtra("extra_from", 4));
        assertEquals(count, entries.getChildCount());
    }

    /** The user leaves the list during its scan and comes back: the header's counter goes on adding what the scan finds. */
    @Test
    public void sizeCounterGoesOnAfterTheUserLeavesDuringTheScan() throws Exception {
        MainActivity main = AppFlow.home();
        AppFlow.click(AppFlow.find(main, "cl1_1"));
        ActivityController<TrashListActivity> controller =
                Robolectric.buildActivity(TrashListActivity.class, AppFlow.settle(main)).setup();
        TrashListActivity trash = controller.get();
        controller.pause().resume();
        assertEquals(0, trash.mScanManager.getScanState());
        Thread.sleep(500); // the list subscribes to the scan's sizes off its main thread
        RxBus.getInstance().post(new TimedFlagCommand(1L << 30, true)); // the scan finds 1 GB
        String unit = FormatUtil.toFileSize(1L << 30).unit;
        assertTrue("the counter shows what the scan found", AppFlow.waitFor(() -> unit.equals(trash.getTrashSizeType().getText().toString())));
    }

    /** A phone with no app but the cleaner: the system cache step (Android 7 and older) ends, with nothing found. */
    @Test
    public void systemCacheStepEndsWithNoOtherAppInstalled() throws Exception {
        AppFlow.home();
        KvStore.getInstance().putString("last_clean_system_cache_time", "2000-01-01"); // last cleaned on another day
        AppInfo[] found = new AppInfo[1];
        Thread scan = new Thread(() -> found[0] = TrashScanner2.getInstance().scanSystemCachesAsync(RuntimeEnvironment.getApplication(), new ArrayList<>(), false));
        scan.start();
        scan.join(5000);
        boolean waiting = scan.isAlive();
        scan.interrupt();
        assertFalse("the step still waits for sizes", waiting);
        assertEquals(0, found[0].getSysCacheList().size());
    }
}
