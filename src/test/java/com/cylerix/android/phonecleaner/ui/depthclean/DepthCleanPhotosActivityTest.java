package com.cylerix.android.phonecleaner.ui.depthclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.constants.StoragePaths;
import com.cylerix.android.phonecleaner.data.v.ScanCache;
import com.cylerix.android.phonecleaner.data.v.ScanResult2;
import com.pelrivik.android.base.utils.KvStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DepthCleanPhotosActivityTest {

    /** The deep clean's photo screen opens with the found photos selected; delete moves them into the recycle bin. */
    @Test
    public void selectedPhotosMoveToTheRecycleBin() throws Exception {
        // the recycle bin is on the storage that earlier tests' apps used too
        com.cylerix.android.phonecleaner.AppFlow.freshStorage();
        ArrayList<File> photos = new ArrayList<>();
        for (String name : new String[]{"IMG_0001.jpg", "IMG_0002.jpg"}) {
            File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
            try (FileOutputStream out = new FileOutputStream(photo)) {
                out.write(new byte[1024]);
            }
            photos.add(photo);
        }
        ScanResult2 scan = new ScanResult2();
        scan.setEmptyFolders(new ArrayList<>(photos));
        ScanCache.setLastScanResult(scan);
        KvStore.getInstance().putBoolean("image_move_to_trash_donot_disturb", true);

        DepthCleanPhotosActivity activity = Robolectric.buildActivity(DepthCleanPhotosActivity.class).setup().get();
        TextView button = activity.findViewById(R.id.func_button);
        String delete = activity.getString(R.string.delete);
        assertEquals(delete + "(2)", button.getText().toString());

        com.cylerix.android.phonecleaner.AppFlow.forgetLastClick();
        button.performClick();
        for (int i = 0; i < 100 && photos.get(1).exists(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        assertFalse(photos.get(0).exists());
        assertFalse(photos.get(1).exists());
        File[] trash = new File(StoragePaths.Companion.getTrashDir()).listFiles((dir, name) -> name.startsWith("7_____"));
        assertNotNull(trash);
        assertEquals(2, trash.length);
        assertEquals(delete + "(0)", button.getText().toString());
    }
}
