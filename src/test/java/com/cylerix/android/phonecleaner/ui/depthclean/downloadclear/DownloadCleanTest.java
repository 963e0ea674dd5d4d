package com.cylerix.android.phonecleaner.ui.depthclean.downloadclear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.cylerix.android.phonecleaner.AppFlow;
import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.constants.StoragePaths;
import com.cylerix.android.phonecleaner.data.v.ScanCache;
import com.cylerix.android.phonecleaner.ui.dialog.PermissionConfirmDialog;
import com.cylerix.android.phonecleaner.ui.depthclean.DeepCleanMoreTest;
import com.pelrivik.android.base.utils.FormatUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DownloadCleanTest {

    /**
     * Deep clean's "more" tab: its downloads card lists the downloads, an audio file under its date; the
     * group header's box ticks (and again unticks) the group's rows, and a ticked row counts in its header's
     * selected size on that tab only (each tab has its own files and selection); the ticked one is deleted
     * and leaves the list, the other stays.
     */
    @Test
    public void downloadCleanDeletesTheTickedDownload() throws Exception {
        AppFlow.home();
        AppFlow.allFilesAccess(AppOpsManager.MODE_ALLOWED);
        File movie = AppFlow.plant(new File(StoragePaths.Companion.getDownloadDir(), "old_movie.mp4"), 32 * 1024);
        File song = AppFlow.plant(new File(StoragePaths.Companion.getDownloadDir(), "song.m4a"), 16 * 1024);
        assertTrue(song.setLastModified(System.currentTimeMillis() / 60000 * 60000 - 3600000)); // within the week's open group, under the movie

        Intent card = DeepCleanMoreTest.open(DeepCleanMoreTest.moreTab(), 2131755524);
        assertEquals(DownloadClearChooseActivity.class.getName(), card.getComponent().getClassName());
        DownloadClearChooseActivity choose = Robolectric.buildActivity(DownloadClearChooseActivity.class, card).setup().get();
        AppFlow.idle(500);
        TextView row = choose.findViewById(R.id.tv_media_file_name);
        assertNotNull("the downloads are listed", row);
        assertNotNull("the audio's row shows its date", AppFlow.findText(choose.findViewById(R.id.file_recycler_view),
                new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(song.lastModified()))));
        File ticked = new File(StoragePaths.Companion.getDownloadDir(), row.getText().toString());
        File other = ticked.equals(movie) ? song : movie;
        View allFiles = page(choose, 0), cleanable = page(choose, 1); // both list the two under "Within a week"
        assertEquals("0B", selected(allFiles));
        AppFlow.click(allFiles.findViewById(R.id.choose_all));
        assertEquals(2, tickedRows(allFiles));
        assertEquals("48.0KB", selected(allFiles));
        AppFlow.click(allFiles.findViewById(R.id.choose_all));
        assertEquals(0, tickedRows(allFiles));
        assertEquals("0B", selected(allFiles));
        AppFlow.click(choose.findViewById(R.id.iv_media_file_check));
        assertEquals(1, tickedRows(allFiles));
        assertEquals(FormatUtil.formatSize(ticked.length()), selected(allFiles)); // as the header writes a selection it hears of
        assertEquals("0B", selected(cleanable));
        AppFlow.click(AppFlow.find(choose, "btn_del"));
        DialogFragment confirm = (DialogFragment) choose.getSupportFragmentManager()
                .findFragmentByTag("com.cylerix.android.phonecleaner.ui.dialog.DeleteFileConfirmDialog");
        assertNotNull("delete asks for confirmation", confirm);
        AppFlow.click(confirm.getDialog().findViewById(R.id.tv_confirm));
        assertTrue("the ticked download is gone", AppFlow.waitFor(() -> !ticked.exists()));
        assertTrue("the other stays", other.exists());
        assertTrue("the deleted row leaves the list", AppFlow.waitFor(() -> AppFlow.findText(choose.findViewById(R.id.file_recycler_view), ticked.getName()) == null));
    }

    /** The list of this tab of the downloads screen. */
    private static View page(DownloadClearChooseActivity choose, int tab) {
        for (Fragment page : choose.getSupportFragmentManager().getFragments()) {
            if (page instanceof DownloadClearChooseFragment && page.requireArguments().getInt("extra_by_index") == tab) {
                return page.requireView().findViewById(R.id.file_recycler_view);
            }
        }
        throw new AssertionError("no tab " + tab);
    }

    /** The selected size that the list's first group header shows. */
    private static String selected(View list) {
        return ((TextView) list.findViewById(R.id.chooseNum)).getText().toString();
    }

    /** How many of the list's rows show their box ticked. */
    private static int tickedRows(View list) {
        int n = 0;
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            ImageView box = ((ViewGroup) list).getChildAt(i).findViewById(R.id.iv_media_file_check);
            n += box != null && shadowOf(box.getDrawable()).getCreatedFromResId() == R.drawable.ic_style_checked ? 1 : 0;
        }
        return n;
    }

    /** Without all-files access the downloads screen asks for it and lists nothing; once it is granted, the downloads are listed. */
    @Test
    public void downloadsAskForAccessFirstAndListThemOnceGranted() throws Exception {
        AppFlow.home();
        AppFlow.allFilesAccess(AppOpsManager.MODE_ERRORED);
        AppFlow.plant(new File(StoragePaths.Companion.getDownloadDir(), "old_movie.mp4"), 32 * 1024);
        DownloadScanner scanned = new DownloadScanner(); // as the "more" tab's scan hands it on
        scanned.scanPaths(new String[] {StoragePaths.Companion.getDownloadDir()}, null, "Download");
        ScanCache.setDownloadClearPending(scanned);

        ActivityController<DownloadClearChooseActivity> controller = Robolectric.buildActivity(DownloadClearChooseActivity.class).setup();
        DownloadClearChooseActivity screen = controller.get();
        AppFlow.idle(500);
        DialogFragment ask = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("");
        assertTrue(ask instanceof PermissionConfirmDialog);
        assertNull(screen.findViewById(R.id.tv_media_file_name));
        AppFlow.click(ask.getDialog().findViewById(R.id.tv_confirm));
        assertNotNull("the storage request names the app", AppFlow.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "Please allow Phone Cleaner to access all files, so that it can find and clean them."));

        AppFlow.allFilesAccess(AppOpsManager.MODE_ALLOWED); // granted in Android's settings; the user comes back
        controller.pause().stop().restart().start().resume();
        AppFlow.idle(500);
        assertEquals("old_movie.mp4", ((TextView) screen.findViewById(R.id.tv_media_file_name)).getText().toString());
    }
}
