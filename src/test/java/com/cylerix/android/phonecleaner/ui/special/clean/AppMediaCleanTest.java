package com.cylerix.android.phonecleaner.ui.special.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cylerix.android.phonecleaner.AppFlow;
import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.bean.Media;
import com.cylerix.android.phonecleaner.bean.MediaSaveInfo;
import com.cylerix.android.phonecleaner.constants.StorageConstants;
import com.cylerix.android.phonecleaner.constants.StoragePaths;
import com.cylerix.android.phonecleaner.ui.dialog.AppSpecialFileCalculateProgressDialog;
import com.cylerix.android.phonecleaner.ui.home.MainActivity;
import com.cylerix.android.phonecleaner.ui.media.select.MediaSelection;
import com.cylerix.android.phonecleaner.util.TrashScanner2;
import com.pelrivik.android.base.common.AppConstants;
import com.pelrivik.android.base.utils.FormatUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.IntPredicate;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppMediaCleanTest {

    /**
     * Tools > WhatsApp Cleaning: the screen's grid shows the planted image; it opens
     * from the images' choose screen, is exported to the camera folder and deleted into the app's
     * trash; a video ticked on the videos' choose screen turns its buttons on and is deleted; a voice
     * note's row shows its file's date and the app; the voice notes' group header shows its bucket,
     * follows the notes' ticks and its box ticks and unticks them all; the app's cache is cleaned and
     * the result page shows.
     */
    @Test
    public void whatsAppCleaningExportsAndDeletesAnImageAndCleansTheCache() throws Exception {
        MainActivity main = AppFlow.home();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        File image = AppFlow.plant(new File(StorageConstants.WHATSAPP_IMAGES_PATH, "IMG-20240101-WA0001.jpg"), 4096);
        File video = AppFlow.plant(new File(StorageConstants.WHATSAPP_VIDEO_PATH, "VID-20240101-WA0001.mp4"), 8192);
        File voice = AppFlow.plant(new File(StorageConstants.WHATSAPP_VOICE_NOTES_PATH, "PTT-20240101-WA0001.opus"), 2048);
        long modified = 1704112620000L;
        assertTrue(voice.setLastModified(modified));
        File voice2 = AppFlow.plant(new File(StorageConstants.WHATSAPP_VOICE_NOTES_PATH, "PTT-20240101-WA0002.opus"), 2048);
        assertTrue(voice2.setLastModified(modified));
        File cache = AppFlow.plant(new File(AppConstants.androidDataPath + "com.whatsapp/cache/thumb.tmp"), 4096);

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
        RecyclerView pictures = (RecyclerView) AppFlow.find(screen, "recyclerView_type_pic");
        pictures.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        pictures.layout(0, 0, 320, 200); // the room a taller screen leaves the grid
        View cell = pictures.getChildAt(0);
        assertTrue(cell.findViewById(R.id.ivPic).isShown() && !cell.findViewById(R.id.ivVideoTag).isShown());

        AppFlow.click(images);
        Activity choose = AppFlow.follow(screen);
        assertTrue(choose instanceof AppSpecialMediaChooseActivity);
        RecyclerView grid = (RecyclerView) AppFlow.find(choose, "file_recyclerView");
        AppFlow.click(grid.findViewById(R.id.fl_grid_img_item));
        Activity view = AppFlow.follow(choose);
        assertTrue(view instanceof AppSpecialMediaViewActivity);

        AppFlow.click(AppFlow.find(view, "btn_save"));
        assertTrue(new File(StoragePaths.Companion.getCameraDir(), image.getName()).exists());

        AppFlow.click(AppFlow.find(view, "btn_delete"));
        AppFlow.click(ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm));
        assertTrue(AppFlow.waitFor(() -> !image.exists()));
        File[] trash = new File(StoragePaths.Companion.getTrashDir()).listFiles((dir, name) -> name.startsWith("8_____"));
        assertEquals(1, trash.length);
        assertEquals(image.getPath(), TrashScanner2.decodePath(trash[0].getName().substring(6)));

        AppFlow.click(AppFlow.find(screen, "ly_video"));
        Activity videos = AppFlow.follow(screen);
        AppFlow.click(((RecyclerView) AppFlow.find(videos, "file_recyclerView")).findViewById(R.id.iv_grid_img_check_box));
        assertTrue(AppFlow.find(videos, "tv_btn_save").isSelected() && AppFlow.find(videos, "tv_btn_send").isSelected());
        AppFlow.click(AppFlow.find(videos, "tv_btn_del"));
        AppFlow.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        assertTrue(AppFlow.waitFor(() -> !video.exists()));

        AppFlow.click(AppFlow.find(screen, "ly_audio"));
        RecyclerView notes = (RecyclerView) AppFlow.find(AppFlow.follow(screen), "file_recyclerView");
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(modified));
        assertEquals(date, ((TextView) notes.findViewById(R.id.tv_item_file_name)).getText().toString());
        assertEquals("From: WhatsApp", ((TextView) notes.findViewById(R.id.tv_file_app_name)).getText().toString());
        // the header of the notes' bucket (rows 1 and 2 are its notes; a ticked note's size turns blue)
        int blue = ContextCompat.getColor(screen, R.color.c_198bfc);
        IntPredicate ticked = row -> ((TextView) notes.getChildAt(row).findViewById(R.id.tv_item_file_size)).getCurrentTextColor() == blue;
        View header = notes.getChildAt(0);
        assertEquals(screen.getString(R.string.ca_cleaning_AMonthAgo), ((TextView) header.findViewById(R.id.tv_media_group_name)).getText().toString());
        assertFalse(header.findViewById(R.id.choose_all).isSelected());
        AppFlow.click(notes.getChildAt(1).findViewById(R.id.iv_grid_img_check_box));
        header = notes.getChildAt(0);
        assertEquals(FormatUtil.formatSize(2048), ((TextView) header.findViewById(R.id.chooseNum)).getText().toString());
        assertFalse(header.findViewById(R.id.choose_all).isSelected());
        AppFlow.click(notes.getChildAt(2).findViewById(R.id.iv_grid_img_check_box));
        assertTrue(ticked.test(1) && ticked.test(2) && notes.getChildAt(0).findViewById(R.id.choose_all).isSelected());
        AppFlow.click(notes.getChildAt(0).findViewById(R.id.choose_all));
        assertTrue(!ticked.test(1) && !ticked.test(2) && !notes.getChildAt(0).findViewById(R.id.choose_all).isSelected());
        AppFlow.click(notes.getChildAt(0).findViewById(R.id.choose_all));
        assertTrue(ticked.test(1) && ticked.test(2) && notes.getChildAt(0).findViewById(R.id.choose_all).isSelected());

        AppFlow.click(AppFlow.find(screen, "tv_btn_clear"));
        assertTrue(AppFlow.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null));
        assertFalse(cache.exists());
        Activity result = AppFlow.follow(screen);
        assertTrue(result instanceof AppSpecialCleanResultActivity);
        assertTrue(((TextView) AppFlow.find(result, "tvCleanResult")).getText().toString().startsWith("Cleaned 4"));
    }

    /** The progress dialog over home for one chosen media file in the given mode; reported[0] turns true when it reports back. */
    private static AppSpecialFileCalculateProgressDialog showProgress(MainActivity main, Media media, int mode, boolean[] reported) {
        media.timeType = 1;
        MediaSelection selection = new MediaSelection(main, 0);
        selection.select(media, 1);
        AppSpecialFileCalculateProgressDialog dialog = new AppSpecialFileCalculateProgressDialog();
        dialog.setListener(() -> reported[0] = true);
        dialog.setParams(selection, 1, mode, true);
        dialog.show(main.getSupportFragmentManager(), "");
        return dialog;
    }

    /** A named pipe whose bytes come when the test counts go down (or after 10 s); the flag says whether the test let them. */
    private static boolean[] heldPipe(File pipe, CountDownLatch go) throws Exception {
        pipe.getParentFile().mkdirs();
        assertEquals(0, new ProcessBuilder("mkfifo", pipe.getPath()).start().waitFor());
        boolean[] letByTheTest = {false};
        new Thread(() -> {
            try (FileOutputStream out = new FileOutputStream(pipe)) {
                letByTheTest[0] = go.await(10, TimeUnit.SECONDS);
            } catch (Exception ignored) {
            }
        }).start();
        return letByTheTest;
    }

    /** Collecting a chosen image copies it into the collected images' folder; once it is copied, the dialog closes by itself and reports back. */
    @Test
    public void collectingAnImageClosesTheDialogWhenDone() throws Exception {
        MainActivity main = AppFlow.home();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        File image = AppFlow.plant(new File(StorageConstants.WHATSAPP_IMAGES_PATH, "IMG-20240101-WA0002.jpg"), 4096);
        boolean[] reported = {false};
        AppSpecialFileCalculateProgressDialog dialog =
                showProgress(main, new Media(image.getPath(), image.getName(), image.lastModified(), 4096, 1), 2, reported);
        assertTrue(AppFlow.waitFor(() -> reported[0]));
        assertFalse(dialog.isAdded());
        assertTrue(new File(StorageConstants.mimeType1Dir, image.getName()).exists());
    }

    /** Giving up a restore while a collected image is still being copied out ends quietly: the copy finishes and its source goes. */
    @Test
    public void restoreGivenUpWhileCopyingEndsQuietly() throws Exception {
        MainActivity main = AppFlow.home();
        File pipe = new File(StorageConstants.mimeType1Dir, "IMG-20240101-WA0003.jpg");
        CountDownLatch go = new CountDownLatch(1);
        heldPipe(pipe, go);
        List<Throwable> errors = new CopyOnWriteArrayList<>();
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            MediaSaveInfo info = new MediaSaveInfo();
            info.currPath = pipe.getPath();
            info.name = pipe.getName();
            AppSpecialFileCalculateProgressDialog dialog = new AppSpecialFileCalculateProgressDialog();
            dialog.setSaveInfos(new ArrayList<>(Collections.singletonList(info)), 1);
            dialog.show(main.getSupportFragmentManager(), "");
            assertTrue(AppFlow.waitFor(() -> new File(StorageConstants.IMAGE_RESTORE_DIR, pipe.getName()).exists()));
            AppFlow.click(dialog.getView().findViewById(R.id.tv_cancel));
            go.countDown();
            AppFlow.waitFor(() -> !pipe.exists() || !errors.isEmpty());
            assertEquals(Collections.emptyList(), errors);
        } finally {
            RxJavaPlugins.reset();
        }
    }

    /** An export copies on the io thread: the screen runs on while a file's bytes are still coming. */
    @Test
    public void exportCopiesOffTheMainThread() throws Exception {
        MainActivity main = AppFlow.home();
        File pipe = new File(StorageConstants.WHATSAPP_IMAGES_PATH, "IMG-20240101-WA0004.jpg");
        CountDownLatch go = new CountDownLatch(1);
        boolean[] letByTheTest = heldPipe(pipe, go);
        File exported = new File(StoragePaths.Companion.getCameraDir(), pipe.getName());
        Media media = new Media(pipe.getPath(), pipe.getName(), 0, 0, 1);
        media.originPath = exported.getPath();
        boolean[] reported = {false};
        showProgress(main, media, 3, reported);
        assertTrue(AppFlow.waitFor(exported::exists)); // the copy has begun
        go.countDown();
        assertTrue(AppFlow.waitFor(() -> reported[0]));
        assertTrue("the main thread ran on while the copy waited", letByTheTest[0]);
    }
}
