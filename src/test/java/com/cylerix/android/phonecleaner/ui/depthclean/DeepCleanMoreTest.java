package com.cylerix.android.phonecleaner.ui.depthclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.AppOpsManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;

import com.cylerix.android.phonecleaner.AppFlow;
import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.command.MediaScanCompleteCommand;
import com.cylerix.android.phonecleaner.constants.StoragePaths;
import com.cylerix.android.phonecleaner.data.LocalApiServer;
import com.cylerix.android.phonecleaner.data.local.helper.TrashWhiteListInfoDaoHelper;
import com.cylerix.android.phonecleaner.data.model.TrashChild;
import com.cylerix.android.phonecleaner.data.net.model.AggregationGarbage;
import com.cylerix.android.phonecleaner.notification.ui.newui.NotifyCleanOverActivity;
import com.cylerix.android.phonecleaner.ui.appmanage.AppManageActivity;
import com.cylerix.android.phonecleaner.ui.depthclean.downloadclear.DownloadClearChooseActivity;
import com.cylerix.android.phonecleaner.ui.imageclean.TrashActivity;
import com.cylerix.android.phonecleaner.ui.largefile.LargeFileCleanActivity;
import com.cylerix.android.phonecleaner.ui.largefile.LargeFileTrashCache;
import com.cylerix.android.phonecleaner.ui.special.clean.AppSpecialCleanNewActivity;
import com.cylerix.android.phonecleaner.util.AggregationGarbageManager;
import com.cylerix.android.phonecleaner.util.TrashScanner;
import com.jalvator.ads.optAdApi.AdHelper;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.common.AppConstants;
import com.pelrivik.android.base.utils.KvStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DeepCleanMoreTest {

    /** Deep clean's "more" tab runs its stages to the end; its big-file, download and recycle-bin cards open their screens. */
    @Test
    public void moreTabCardsOpenTheirScreens() throws Exception {
        AppFlow.home();
        AppFlow.allFilesAccess(AppOpsManager.MODE_ALLOWED);
        AppFlow.plant(new File(StoragePaths.Companion.getDownloadDir(), "old_movie.mp4"), 32 * 1024);
        AppFlow.plant(new File(AppConstants.externalStoragePath, "Movies/film.mkv"), 11 * 1024 * 1024);
        AppFlow.plant(new File(StoragePaths.Companion.getTrashDir(), "deleted_photo"), 2048);
        LargeFileTrashCache.getTrashGroupList().clear(); // home's scans ran before the files were planted

        DepthCleanActivity deep = moreTab();
        assertEquals(LargeFileCleanActivity.class.getName(), open(deep, 2131755877).getComponent().getClassName());
        assertEquals(DownloadClearChooseActivity.class.getName(), open(deep, 2131755524).getComponent().getClassName());
        assertEquals(TrashActivity.class.getName(), open(deep, 2131755513).getComponent().getClassName());
        deep.finish();
    }

    /** The APK card counts a planted APK from the media index and opens the APK manager, whose delete removes the file. */
    @Test
    public void apkCardOpensTheApkManagerThatDeletesThePlantedApk() throws Exception {
        Robolectric.setupContentProvider(AppFlow.MediaIndex.class, "media");
        AppFlow.home();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        File apk = AppFlow.plant(new File(AppConstants.externalStoragePath, "Notes.apk"), 4096);
        PackageInfo notes = new PackageInfo();
        notes.packageName = "com.example.notes";
        notes.applicationInfo = new ApplicationInfo();
        notes.applicationInfo.packageName = notes.packageName;
        notes.applicationInfo.nonLocalizedLabel = "Notes";
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), notes);

        DepthCleanActivity deep = moreTab();
        Intent started = open(deep, 2131755473);
        assertEquals(AppManageActivity.class.getName(), started.getComponent().getClassName());
        Activity manager = Robolectric.buildActivity(AppManageActivity.class, started).setup().get();
        View root = manager.getWindow().getDecorView();
        AppFlow.waitFor(() -> AppFlow.findText(root, "Not installed (1)") != null);
        View group = (View) AppFlow.findText(root, "Not installed (1)").getParent();
        AppFlow.click(group.findViewById(R.id.choose_all));
        AppFlow.idle(100);
        AppFlow.click(manager.findViewById(R.id.btn_delete));
        AppFlow.idle(100);
        AppFlow.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_continue));
        AppFlow.waitFor(() -> !apk.exists());
        assertFalse("the APK is deleted from disk", apk.exists());
        manager.finish();
        deep.finish();
    }

    /**
     * The app-clean card sums an installed app's cache folders from the cleaning library that the
     * app fetched from its API server; it opens app cleaning, whose clean deletes the cache.
     */
    @Test
    public void appCleanCardFindsAnAppsCacheAndItsCleanDeletesIt() throws Exception {
        AppFlow.install("com.facebook.katana", "Facebook");
        AppFlow.home();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        File cache = AppFlow.plant(new File(AppConstants.androidDataPath + "com.facebook.katana/cache/feed.tmp"), 8192);
        // the library comes some seconds after the start (a random delay of up to 30 s)
        for (int i = 0; i < 3 && KvStore.getInstance().getLong("version_garbage", 0L) == 0L; i++) {
            AppFlow.waitFor(() -> KvStore.getInstance().getLong("version_garbage", 0L) > 0L);
        }

        DepthCleanActivity deep = moreTab();
        Intent started = open(deep, 2131755519);
        Activity screen = Robolectric.buildActivity(AppSpecialCleanNewActivity.class, started).setup().get();
        View clear = AppFlow.find(screen, "tv_btn_clear");
        AppFlow.waitFor(() -> clear.isShown() && clear.isEnabled());
        AppFlow.click(clear);
        AppFlow.waitFor(() -> !cache.exists());
        assertFalse("the app's cache is deleted", cache.exists());
        screen.finish();
        deep.finish();
    }

    /**
     * App clean's scan counts an installed app's cache folders from the library, with its 1.2
     * margin; a hidden folder, a whitelisted one and a folder of an app not installed count nothing.
     */
    @Test
    public void appCleanScanLeavesOutHiddenWhitelistedAndNotInstalled() throws Exception {
        File storage = facebookInstalledWithTodaysLibrary();
        AppFlow.plant(new File(storage, "fb/cache/a.tmp"), 1000);
        AppFlow.plant(new File(storage, "fb/.thumbs/b.tmp"), 1000);
        AppFlow.plant(new File(storage, "fb/kept/c.tmp"), 1000);
        AppFlow.plant(new File(storage, "insta/cache/d.tmp"), 1000);
        Map<String, Map<String, List<String>>> library = new HashMap<>();
        library.put("com.facebook.katana", Collections.singletonMap("cache", Arrays.asList(
                storage + "/fb/cache", storage + "/fb/.thumbs", storage + "/fb/kept")));
        library.put("com.instagram.android", Collections.singletonMap("cache", Collections.singletonList(storage + "/insta/cache")));
        AggregationGarbage garbage = new AggregationGarbage();
        garbage.library = library;
        AggregationGarbageManager.getInstance().saveGarbage(garbage, 1, 1);
        TrashChild kept = new TrashChild();
        kept.setPath(storage + "/fb/kept");
        kept.setPackageName("com.facebook.katana");
        kept.setTrashType(1);
        TrashWhiteListInfoDaoHelper.getInstance().add(kept);

        DepthCleanTask2 scan = appCleanScan();
        assertEquals(1, scan.getCount());
        assertEquals(1200L, (long) scan.getTotalSize());
    }

    /** Two library folders of an app whose names differ only by an ending (cache, cache2) are both counted. */
    @Test
    public void appCleanScanCountsAFolderWhoseNameExtendsAnother() throws Exception {
        File storage = facebookInstalledWithTodaysLibrary();
        AppFlow.plant(new File(storage, "fb/cache/a.tmp"), 1000);
        AppFlow.plant(new File(storage, "fb/cache2/b.tmp"), 1000);
        AggregationGarbage garbage = new AggregationGarbage();
        garbage.library = Collections.singletonMap("com.facebook.katana",
                Collections.singletonMap("cache", Arrays.asList(storage + "/fb/cache", storage + "/fb/cache2")));
        AggregationGarbageManager.getInstance().saveGarbage(garbage, 1, 1);

        DepthCleanTask2 scan = appCleanScan();
        assertEquals(2400L, (long) scan.getTotalSize());
    }

    /** Facebook installed, home reached, and today's library the test's: the start's delayed update does not replace it. */
    private static File facebookInstalledWithTodaysLibrary() throws InterruptedException {
        AppFlow.install("com.facebook.katana", "Facebook");
        AppFlow.home();
        KvStore.getInstance().putString("last_update_aggregation", AdHelper.getTodayDate());
        LocalApiServer.await(() -> !ReflectionHelpers.<Boolean>getField(AggregationGarbageManager.getInstance(), "requesting"));
        return new File(AppConstants.externalStoragePath);
    }

    /** App clean's scan, started as the media scan's end starts it, run to its end. */
    private static DepthCleanTask2 appCleanScan() throws InterruptedException {
        boolean[] done = {false};
        DepthCleanTask2 scan = new DepthCleanTask2(() -> done[0] = true);
        RxBus.getInstance().post(new MediaScanCompleteCommand());
        AppFlow.waitFor(() -> done[0]);
        return scan;
    }

    /** A media query that fails (a provider error, a permission taken back) leaves the APK list empty. */
    @Test
    public void apkTrashIsEmptyWhenTheMediaQueryFails() {
        AppFlow.home();
        Robolectric.setupContentProvider(DeniedMediaIndex.class, "media");
        assertTrue(TrashScanner.getInstance().findApkTrash(false).getFileList().isEmpty());
    }

    /** The media index refusing the app, as it does once its storage permission is gone. */
    public static class DeniedMediaIndex extends AppFlow.MediaIndex {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            throw new SecurityException("no storage permission");
        }
    }

    /** From the deep-scan pop-up into deep clean, on to its "more" tab, whose scan is run to the end. */
    public static DepthCleanActivity moreTab() throws InterruptedException {
        Intent popUp = new Intent(RuntimeEnvironment.getApplication(), NotifyCleanOverActivity.class).putExtra("propertyId", "DeepScaned");
        Activity pop = Robolectric.buildActivity(NotifyCleanOverActivity.class, popUp).setup().get();
        AppFlow.click(AppFlow.find(pop, "btn_next"));
        DepthCleanActivity deep = (DepthCleanActivity) AppFlow.follow(pop);
        AppFlow.waitFor(() -> deep.findViewById(R.id.scan_item_list).getVisibility() == View.GONE);
        View more = AppFlow.find(deep, "tabBtn2");
        for (int i = 0; i < 20 && !more.isSelected(); i++) {
            AppFlow.idle(500); // the tabs switch once the result's colour change has ended
            AppFlow.click(more);
        }
        AppFlow.waitFor(() -> AppFlow.find(deep, "scan2_item_list").getVisibility() == View.GONE);
        return deep;
    }

    /** Scrolls to the card with this title and clicks it; the intent of the screen it started. */
    public static Intent open(Activity deep, int titleId) {
        View list = deep.findViewById(R.id.recyclerView);
        list.scrollBy(0, -10000);
        View card = null;
        for (int i = 0; i < 20 && (card = AppFlow.findText(list, deep.getString(titleId))) == null; i++) {
            list.scrollBy(0, 200);
            AppFlow.idle(100);
        }
        assertNotNull(deep.getString(titleId), card);
        while (card.getId() != R.id.root) {
            card = (View) card.getParent();
        }
        AppFlow.click(card);
        return shadowOf(deep).getNextStartedActivity();
    }
}
