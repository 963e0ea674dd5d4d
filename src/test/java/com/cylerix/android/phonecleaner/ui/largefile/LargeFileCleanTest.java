package com.cylerix.android.phonecleaner.ui.largefile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cylerix.android.phonecleaner.AppFlow;
import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.command.TimedFlagCommand;
import com.cylerix.android.phonecleaner.constants.StoragePaths;
import com.cylerix.android.phonecleaner.data.model.TrashChild;
import com.cylerix.android.phonecleaner.data.model.TrashGroup;
import com.cylerix.android.phonecleaner.util.TrashScanner2;
import com.cylerix.android.phonecleaner.ui.home.MainActivity;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.common.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LargeFileCleanTest {

    /** Tools > Large Files lists a file over 10 MB and not a small one; deleting it moves it into the app's trash. */
    @Test
    public void largeFilesListsFilesOverTheThresholdAndDeletesThemIntoTheTrash() throws Exception {
        MainActivity main = AppFlow.home();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        File big = AppFlow.plant(new File(AppConstants.externalStoragePath, "Movies/big_movie.mp4"), 11L << 20);
        AppFlow.plant(new File(AppConstants.externalStoragePath, "Download/small_note.txt"), 1024);

        AppFlow.tab(main, 1);
        AppFlow.click(AppFlow.find(main, "tv_utilities3"));
        Activity screen = AppFlow.follow(main);
        assertTrue(screen instanceof LargeFileCleanActivity);

        View root = screen.getWindow().getDecorView();
        for (int i = 0; i < 100 && AppFlow.findText(root, big.getName()) == null; i++) {
            Thread.sleep(100);
            AppFlow.idle(500);
            AppFlow.closeAd(screen);
        }
        assertNotNull(AppFlow.findText(root, big.getName()));
        assertNull(AppFlow.findText(root, "small_note.txt"));

        View row = (View) AppFlow.findText(root, big.getName()).getParent().getParent();
        AppFlow.click(row.findViewById(R.id.check_view));
        AppFlow.idle(500);
        AppFlow.click(AppFlow.find(screen, "btn_clean"));
        Dialog tip = ShadowDialog.getLatestDialog();
        AppFlow.click(tip.findViewById(R.id.btn_cancel));
        for (int i = 0; i < 50 && big.exists(); i++) {
            Thread.sleep(100);
            AppFlow.idle(500);
        }
        assertFalse(big.exists());
        File[] trash = new File(StoragePaths.Companion.getTrashDir()).listFiles((dir, name) -> name.startsWith("7_____"));
        assertEquals(1, trash.length);
        assertEquals(big.getPath(), TrashScanner2.decodePath(trash[0].getName().substring(6)));
        trash[0].delete();
    }

    /** The screen turned after its scan (recreated) keeps its list and the ticked file, without scanning again: clean deletes that file. */
    @Test
    public void turnedScreenKeepsItsResultsAndTheTickedFile() throws Exception {
        MainActivity main = AppFlow.home();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        File big = AppFlow.plant(new File(AppConstants.externalStoragePath, "Movies/big_movie.mp4"), 11L << 20);
        AppFlow.tab(main, 1);
        AppFlow.click(AppFlow.find(main, "tv_utilities3"));
        ActivityController<LargeFileCleanActivity> controller =
                Robolectric.buildActivity(LargeFileCleanActivity.class, AppFlow.settle(main)).setup();
        RecyclerView list = (RecyclerView) AppFlow.find(controller.get(), "recycler_view");
        View[] file = new View[1];
        assertTrue(AppFlow.waitFor(() -> (file[0] = row(list, big.getName())) != null));
        AppFlow.click(file[0].findViewById(R.id.check_view));

        controller.recreate();
        Activity screen = controller.get();
        AppFlow.idle(500);
        assertEquals("no second scan", View.GONE, AppFlow.find(screen, "scan_view").getVisibility());
        AppFlow.click(AppFlow.find(screen, "btn_clean"));
        AppFlow.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel));
        assertTrue("the ticked file is deleted", AppFlow.waitFor(() -> !big.exists()));
    }

    /** A group's select-all ticks its files at the first tap: clean is offered for them. */
    @Test
    public void selectAllOfAGroupTicksItsFiles() throws Exception {
        MainActivity main = AppFlow.home();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        AppFlow.plant(new File(AppConstants.externalStoragePath, "Movies/big_movie.mp4"), 11L << 20);
        AppFlow.tab(main, 1);
        AppFlow.click(AppFlow.find(main, "tv_utilities3"));
        Activity screen = AppFlow.follow(main);
        RecyclerView list = (RecyclerView) AppFlow.find(screen, "recycler_view");
        View[] group = new View[1];
        assertTrue(AppFlow.waitFor(() -> (group[0] = row(list, screen.getString(R.string.fs_text_video))) != null));
        AppFlow.click(group[0].findViewById(R.id.iv_group_choose));
        assertTrue("the group's file is ticked", AppFlow.find(screen, "btn_clean").isEnabled());
    }

    /** A large video's row opens the video viewer, a large photo's row the photo browser. */
    @Test
    public void largeFileRowsOpenTheirPreviews() throws Exception {
        MainActivity main = AppFlow.home();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        AppFlow.plant(new File(AppConstants.externalStoragePath, "Pictures/big_photo.jpg"), 11L << 20);
        AppFlow.plant(new File(AppConstants.externalStoragePath, "Movies/big_clip.mp4"), 11L << 20);
        LargeFileTrashCache.getTrashGroupList().clear(); // the files were there before any scan, as on a user's phone

        AppFlow.tab(main, 1);
        AppFlow.click(AppFlow.find(main, "tv_utilities3"));
        Activity screen = AppFlow.follow(main);
        RecyclerView list = (RecyclerView) AppFlow.find(screen, "recycler_view");
        View[] video = new View[1];
        assertTrue(AppFlow.waitFor(() -> (video[0] = row(list, "big_clip.mp4")) != null));
        AppFlow.click(video[0]);
        assertTrue(AppFlow.follow(screen) instanceof LargeFileVideoViewActivity);
        AppFlow.click(row(list, "big_photo.jpg"));
        assertTrue(AppFlow.follow(screen) instanceof PhotoBrowseActivity);
    }

    /** A scan started again while the first still walks the files lists each file once. */
    @Test
    public void scanStartedAgainListsEachFileOnce() throws Exception {
        MainActivity main = AppFlow.home();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        File big = AppFlow.plant(new File(AppConstants.externalStoragePath, "Movies/big_movie.mp4"), 11L << 20);
        LargeFileTrashCache.getTrashGroupList().clear(); // the disk is walked, not the cache's list
        // the first run waits at the big file until the test lets it go on
        CountDownLatch held = new CountDownLatch(1);
        AtomicInteger found = new AtomicInteger();
        Disposable watch = RxBus.getInstance().observeEvent(TimedFlagCommand.class).filter(c -> c.getTime() == big.length()).subscribe(c -> {
            if (found.incrementAndGet() == 1) {
                while (held.getCount() > 0) {
                    Thread.yield();
                }
            }
        });
        try {
            AppFlow.tab(main, 1);
            AppFlow.click(AppFlow.find(main, "tv_utilities3"));
            Activity screen = AppFlow.follow(main);
            LargeFilePresenter presenter = ReflectionHelpers.getField(screen, "presenter");
            assertTrue(AppFlow.waitFor(() -> found.get() == 1));
            presenter.scanLargeFiles();
            held.countDown();
            Thread.sleep(1000); // both runs end their walks
            assertTrue(AppFlow.waitFor(() -> !presenter.isLoading()));
            int listed = 0;
            for (TrashGroup group : presenter.getTrashGroups()) {
                for (TrashChild child : group.getChildList()) {
                    listed += child.getPath().equals(big.getPath()) ? 1 : 0;
                }
            }
            assertEquals(1, listed);
        } finally {
            watch.dispose();
        }
    }

    /** The list's row that shows this text, scrolled to as a user does; null if none. */
    private static View row(RecyclerView list, String text) {
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            AppFlow.idle(100);
            View found = AppFlow.findText(list, text);
            if (found != null) {
                while (found.getParent() != list) {
                    found = (View) found.getParent();
                }
                return found;
            }
        }
        return null;
    }
}
