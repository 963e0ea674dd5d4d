package com.cylerix.android.phonecleaner.ui.special.clean;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cylerix.android.phonecleaner.AppFlow;
import com.cylerix.android.phonecleaner.constants.StorageConstants;
import com.cylerix.android.phonecleaner.ui.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppMediaCleanTest {

    /** Tools > WhatsApp Cleaning finds the planted WhatsApp image and opens the images in the choose screen. */
    @Test
    public void whatsAppCleaningFindsTheImagesAndOpensThem() throws Exception {
        MainActivity main = AppFlow.home();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        AppFlow.plant(new File(StorageConstants.WHATSAPP_IMAGES_PATH, "IMG-20240101-WA0001.jpg"), 4096);

        AppFlow.tab(main, 1);
        AppFlow.click(AppFlow.find(main, "tv_utilities2"));
        Activity screen = AppFlow.follow(main);
        assertTrue(screen instanceof AppSpecialCleanNewActivity);
        View images = AppFlow.find(screen, "ly_img");
        for (int i = 0; i < 50 && !images.isShown(); i++) {
            Thread.sleep(100);
            AppFlow.idle(500);
            AppFlow.closeAd(screen);
        }
        assertTrue(images.isShown());

        AppFlow.click(images);
        Activity choose = AppFlow.follow(screen);
        assertTrue(choose instanceof AppSpecialMediaChooseActivity);
        RecyclerView grid = (RecyclerView) AppFlow.find(choose, "file_recyclerView");
        assertNotNull(grid);
        assertTrue(grid.getAdapter().getItemCount() > 0);
    }
}
