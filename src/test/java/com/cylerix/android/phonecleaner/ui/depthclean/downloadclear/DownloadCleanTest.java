package com.cylerix.android.phonecleaner.ui.depthclean.downloadclear;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;


import com.cylerix.android.phonecleaner.AppFlow;
import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.constants.StoragePaths;
import com.cylerix.android.phonecleaner.data.v.ScanCache;
import com.cylerix.android.phonecleaner.ui.dialog.PermissionConfirmDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DownloadCleanTest {

    /** Without all-files access the downloads screen asks for it and lists nothing. */
    @Test
    public void downloadsAskForAccessFirst() throws Exception {
        AppFlow.home();
        Context app = RuntimeEnvironment.getApplication();
        AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(ops).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        AppFlow.plant(new File(StoragePaths.Companion.getDownloadDir(), "old_movie.mp4"), 32 * 1024);
        DownloadScanner scanned = new DownloadScanner(); // as the "more" tab's scan hands it on
        scanned.scanPaths(new String[] {StoragePaths.Companion.getDownloadDir()}, null, "Download");
        ScanCache.setDownloadClearPending(scanned);

        DownloadClearChooseActivity screen = Robolectric.buildActivity(DownloadClearChooseActivity.class).setup().get();
        AppFlow.idle(500);
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("") instanceof PermissionConfirmDialog);
        assertNull(screen.findViewById(R.id.tv_media_file_name));
    }
}
