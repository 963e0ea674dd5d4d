package com.cylerix.android.phonecleaner.ui.imageclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.constants.StoragePaths;
import com.pelrivik.android.base.utils.KvStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ViewImageActivityTest {

    /** The image viewer's delete (confirmation turned off) moves the photo into the recycle bin. */
    @Test
    public void deletingAPhotoMovesItToTheRecycleBin() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "IMG_0001.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[2048]);
        }
        ViewImageActivity activity = deleteInTheViewer(photo);
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(activity.isFinishing());
        assertFalse(photo.exists());
        File[] trash = new File(StoragePaths.Companion.getTrashDir()).listFiles((dir, name) -> name.startsWith("3_____"));
        assertNotNull(trash);
        assertEquals(1, trash.length);
        assertEquals(2048, trash[0].length());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(photo.getPath(), result.getStringExtra("INTENT_RESULT_IMAGE_PATH"));
        assertEquals(0, result.getIntExtra("OPERATION_TYPE", -1));
    }

    /** When the photo cannot be copied into the recycle bin (a file stands where its folder goes), delete keeps the photo. */
    @Test
    public void deleteKeepsThePhotoThatTheRecycleBinCannotTake() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "IMG_0002.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[2048]);
        }
        File bin = new File(StoragePaths.Companion.getTrashDir());
        com.cylerix.android.phonecleaner.AppFlow.freshStorage();
        bin.getParentFile().mkdirs();
        new FileOutputStream(bin).close();
        try {
            deleteInTheViewer(photo);
            for (int i = 0; i < 20; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }

            assertTrue("the photo is kept", photo.exists());
        } finally {
            bin.delete();
        }
    }

    /** Opens the photo in the image viewer and deletes it there (confirmation turned off). */
    private static ViewImageActivity deleteInTheViewer(File photo) {
        KvStore.getInstance().putBoolean("image_move_to_trash_donot_disturb", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewImageActivity.class)
                .putExtra("intent_path_image_path", photo.getPath())
                .putExtra("intent_param_mode", 0)
                .putExtra("intent_param_filemode", 3);
        ViewImageActivity activity = Robolectric.buildActivity(ViewImageActivity.class, intent).setup().get();

        com.cylerix.android.phonecleaner.AppFlow.forgetLastClick();
        activity.findViewById(R.id.btnDelete).performClick();
        return activity;
    }
}
