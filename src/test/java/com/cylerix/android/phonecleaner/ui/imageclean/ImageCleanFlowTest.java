package com.cylerix.android.phonecleaner.ui.imageclean;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.cylerix.android.phonecleaner.AppFlow;
import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.constants.StoragePaths;
import com.cylerix.android.phonecleaner.data.v.ScanCache;
import com.cylerix.android.phonecleaner.ui.dialog.DeleteProgressDialog;
import com.cylerix.android.phonecleaner.ui.home.MainActivity;
import com.cylerix.android.phonecleaner.util.TrashScanner2;
import com.cylerix.android.phonecleaner.widget.ImageCleanItemView;
import com.pelrivik.android.base.common.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ImageCleanFlowTest {

    /**
     * The image clean card (home's recommendation, mode 10) scans the planted screenshot into its
     * result, whose cards are titled by what they list; a photo restored from the recycle bin is
     * back where it was deleted from, and one deleted for good leaves the bin and the disk.
     */
    @Test
    public void imageCleanScansScreenshotsAndTheRecycleBinRestoresAndDeletesPhotos() throws Exception {
        MainActivity main = AppFlow.home();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        File shot = AppFlow.plant(new File(AppConstants.externalStoragePath, "Pictures/Screenshots/shot_1.png"), 4096);
        File photo = new File(AppConstants.externalStoragePath, "DCIM/Camera/IMG_0002.jpg");
        File trashed = AppFlow.plant(new File(StoragePaths.Companion.getTrashDir(), "3_____" + TrashScanner2.encodePath(photo.getPath())), 2048);
        File doomed = AppFlow.plant(new File(StoragePaths.Companion.getTrashDir(), "3_____" + TrashScanner2.encodePath(photo.getPath() + ".old.jpg")), 1024);
        doomed.setLastModified(System.currentTimeMillis() - 86_400_000L); // the bin lists the newest first

        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main,
                new Intent(main, MainActivity.class).putExtra("intent_param_mode", 10));
        Activity scan = AppFlow.follow(main);
        assertTrue(scan instanceof ImageCleanScanActivity);
        // the scan's last step runs in the background
        assertTrue(AppFlow.waitFor(() -> shadowOf(scan).peekNextStartedActivity() != null));
        Activity result = AppFlow.follow(scan);
        assertTrue(result instanceof ImageCleanMainActivity);
        assertTrue(ScanCache.getScanResult().getLargeFiles().contains(shot));
        // modes: 0 large images, 1 thumbnails, 2 duplicate groups, 3 screenshots, 4 similar groups,
        // 5 small (blurry) camera photos, 6 camera folders
        String[] titles = {"Large photos", "Thumbnails", "Duplicate photos", "Screenshots", "Similar photos", "Blurry photos", "Camera"};
        ViewGroup cards = (ViewGroup) AppFlow.find(result, "vgCards");
        // each card takes its title once its list is sorted in the background
        assertTrue(AppFlow.waitFor(() -> java.util.stream.IntStream.range(0, cards.getChildCount()).allMatch(i ->
                ((TextView) cards.getChildAt(i).findViewById(R.id.tvName)).length() > 0)));
        for (int i = 0; i < cards.getChildCount(); i++) {
            ImageCleanItemView card = (ImageCleanItemView) cards.getChildAt(i);
            assertEquals(titles[card.getMode()], ((TextView) card.findViewById(R.id.tvName)).getText().toString());
        }

        AppFlow.click(AppFlow.find(result, "btnTrash"));
        Activity bin = AppFlow.follow(result);
        assertTrue(bin instanceof TrashActivity);
        RecyclerView list = (RecyclerView) AppFlow.find(bin, "rvTrash");
        AppFlow.waitFor(() -> list.getChildCount() == 3); // the header and the two photos
        AppFlow.click(list.getChildAt(1).findViewById(R.id.ivSelect));
        AppFlow.click(AppFlow.find(bin, "btnRecover"));
        for (int i = 0; i < 50 && !photo.exists(); i++) {
            Thread.sleep(100);
            AppFlow.idle(500);
        }
        assertTrue(photo.exists());
        assertFalse(trashed.exists());
        assertArrayEquals(new byte[2048], Files.readAllBytes(photo.toPath()));

        AppFlow.waitFor(() -> list.getChildCount() == 2);
        AppFlow.click(list.getChildAt(1).findViewById(R.id.ivSelect));
        AppFlow.click(AppFlow.find(bin, "btnDelete"));
        AppFlow.click(ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm));
        assertTrue("deleted for good", AppFlow.waitFor(() -> !doomed.exists() && list.getAdapter().getItemCount() == 1));
        assertEquals("1 files deleted", ShadowToast.getTextOfLatestToast()); // not "moved to the recycle bin"
        assertFalse(new File(photo.getPath() + ".old.jpg").exists());
    }

    /** A photo deleted for good from the recycle bin reports the size it freed. */
    @Test
    public void deletingForGoodReportsTheFreedSize() throws Exception {
        MainActivity main = AppFlow.home();
        File doomed = AppFlow.plant(new File(StoragePaths.Companion.getTrashDir(), "3_____" + TrashScanner2.encodePath("/sdcard/a.jpg")), 1024);
        long[] freed = {-1};
        DeleteProgressDialog dialog = new DeleteProgressDialog().configure(0, null);
        dialog.setImageData(new ArrayList<>(Collections.singletonList(doomed.getPath())), new DeleteProgressDialog.DeleteCallback() {
            @Override public void onResult(ArrayList<String> paths) { }
            @Override public void onSizeDeleted(long size) { freed[0] = size; }
            @Override public void onCancel() { }
            @Override public void onDeleteSuccess() { }
        });
        dialog.show(main.getSupportFragmentManager(), "");
        assertTrue(AppFlow.waitFor(() -> freed[0] >= 0));
        assertEquals(1024, freed[0]);
    }
}
