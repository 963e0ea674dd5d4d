package com.cylerix.android.phonecleaner.ui.imageclean;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.cylerix.android.phonecleaner.AppFlow;
import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.constants.StoragePaths;
import com.cylerix.android.phonecleaner.data.v.ScanCache;
import com.cylerix.android.phonecleaner.ui.home.MainActivity;
import com.cylerix.android.phonecleaner.util.TrashScanner2;
import com.pelrivik.android.base.common.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ImageCleanFlowTest {

    /**
     * The image clean card (home's recommendation, mode 10) scans the planted screenshot into its
     * result, and a photo restored from the recycle bin is back where it was deleted from.
     */
    @Test
    public void imageCleanScansScreenshotsAndTheRecycleBinRestoresAPhoto() throws Exception {
        MainActivity main = AppFlow.home();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        File shot = AppFlow.plant(new File(AppConstants.externalStoragePath, "Pictures/Screenshots/shot_1.png"), 4096);
        File photo = new File(AppConstants.externalStoragePath, "DCIM/Camera/IMG_0002.jpg");
        File trashed = AppFlow.plant(new File(StoragePaths.Companion.getTrashDir(), "3_____" + TrashScanner2.encodePath(photo.getPath())), 2048);

        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main,
                new Intent(main, MainActivity.class).putExtra("intent_param_mode", 10));
        Activity scan = AppFlow.follow(main);
        assertTrue(scan instanceof ImageCleanScanActivity);
        Activity result = AppFlow.follow(scan);
        assertTrue(result instanceof ImageCleanMainActivity);
        assertTrue(ScanCache.getScanResult().getLargeFiles().contains(shot));

        AppFlow.click(AppFlow.find(result, "btnTrash"));
        Activity bin = AppFlow.follow(result);
        assertTrue(bin instanceof TrashActivity);
        View select = null;
        for (int i = 0; i < 50 && select == null; i++) {
            Thread.sleep(100);
            AppFlow.idle(200);
            select = AppFlow.find(bin, "ivSelect");
        }
        assertNotNull(select);
        AppFlow.click(select);
        AppFlow.click(AppFlow.find(bin, "btnRecover"));
        for (int i = 0; i < 50 && !photo.exists(); i++) {
            Thread.sleep(100);
            AppFlow.idle(500);
        }
        assertTrue(photo.exists());
        assertFalse(trashed.exists());
        assertArrayEquals(new byte[2048], Files.readAllBytes(photo.toPath()));
    }
}
