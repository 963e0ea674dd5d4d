package com.cylerix.android.phonecleaner.ui.photoimprove;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cylerix.android.phonecleaner.AppFlow;
import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.constants.StoragePaths;
import com.cylerix.android.phonecleaner.ui.home.MainActivity;
import com.cylerix.android.phonecleaner.util.ActivityNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class PhotoCompressTest {

    /** Guide, select the camera photo, compress at the preset level: the photo on disk gets smaller and the result shows. */
    @Test
    public void compressMakesTheChosenPhotoSmaller() throws Exception {
        MainActivity main = AppFlow.home();
        File photo = new File(StoragePaths.Companion.getCameraDir(), "IMG_0001.jpg");
        photo.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        Random random = new Random(1);
        for (int y = 0; y < 1200; y += 4) {
            for (int x = 0; x < 1600; x += 4) {
                bitmap.setPixel(x, y, random.nextInt());
            }
        }
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        long before = photo.length();
        CameraPhotos.path = photo.getPath();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new CameraPhotos());

        ActivityNavigator.startPhotoCompress(main);
        Activity guide = AppFlow.follow(main);
        assertTrue(guide instanceof PhotoImproveGuideNewActivity);
        AppFlow.click(AppFlow.find(guide, "btnStart"));
        Activity select = AppFlow.follow(guide);
        RecyclerView grid = (RecyclerView) AppFlow.find(select, "recyclerView");
        AppFlow.click(grid.getChildAt(0));
        AppFlow.click(AppFlow.find(select, "btnStart"));
        Activity improve = AppFlow.follow(select);
        assertTrue(improve instanceof PhotoImproveActivity);
        AppFlow.click(AppFlow.find(improve, "btnStart"));
        View confirm = ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm);
        AppFlow.click(confirm);
        assertTrue(AppFlow.waitFor(() -> shadowOf(improve).peekNextStartedActivity() != null));
        Activity result = AppFlow.follow(improve);
        assertTrue(result instanceof PhotoImproveResultActivity);
        assertTrue(photo.length() > 0 && photo.length() < before);
    }

    /** With no camera photo on the device, the guide has nothing to show and closes. */
    @Test
    public void guideClosesWhenThereIsNoPhoto() throws Exception {
        MainActivity main = AppFlow.home();
        ActivityNavigator.startPhotoCompress(main);
        Activity guide = AppFlow.follow(main);
        assertTrue(guide instanceof PhotoImproveGuideNewActivity);
        assertTrue("the guide closes", AppFlow.waitFor(guide::isFinishing));
    }

    /** The device's media index: the camera photo the test planted. */
    public static class CameraPhotos extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE});
            cursor.addRow(new Object[]{path, "image/jpeg"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
