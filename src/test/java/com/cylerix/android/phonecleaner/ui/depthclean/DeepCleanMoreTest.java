package com.cylerix.android.phonecleaner.ui.depthclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.view.View;

import com.cylerix.android.phonecleaner.AppFlow;
import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.constants.StoragePaths;
import com.cylerix.android.phonecleaner.notification.ui.newui.NotifyCleanOverActivity;
import com.cylerix.android.phonecleaner.ui.depthclean.downloadclear.DownloadClearChooseActivity;
import com.cylerix.android.phonecleaner.ui.imageclean.TrashActivity;
import com.cylerix.android.phonecleaner.ui.largefile.LargeFileCleanActivity;
import com.cylerix.android.phonecleaner.ui.largefile.LargeFileTrashCache;
import com.pelrivik.android.base.common.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DeepCleanMoreTest {

    /** Deep clean's "more" tab runs its stages to the end; its big-file, download and recycle-bin cards open their screens. */
    @Test
    public void moreTabCardsOpenTheirScreens() throws Exception {
        AppFlow.home();
        Context app = RuntimeEnvironment.getApplication();
        AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(ops).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        AppFlow.plant(new File(StoragePaths.Companion.getDownloadDir(), "old_movie.mp4"), 32 * 1024);
        AppFlow.plant(new File(AppConstants.externalStoragePath, "Movies/film.mkv"), 11 * 1024 * 1024);
        AppFlow.plant(new File(StoragePaths.Companion.getTrashDir(), "deleted_photo"), 2048);
        LargeFileTrashCache.getTrashGroupList().clear(); // home's scans ran before the files were planted

        DepthCleanActivity deep = moreTab();
        assertEquals(LargeFileCleanActivity.class.getName(), open(deep, 2131755877).getComponent().getClassName());
        assertEquals(DownloadClearChooseActivity.class.getName(), open(deep, 2131755524).getComponent().getClassName());
        assertEquals(TrashActivity.class.getName(), open(deep, 2131755513).getComponent().getClassName());
        deep.finish();
    }

    /** From the deep-scan pop-up into deep clean, on to its "more" tab, whose scan is run to the end. */
    public static DepthCleanActivity moreTab() throws InterruptedException {
        Intent popUp = new Intent(RuntimeEnvironment.getApplication(), NotifyCleanOverActivity.class).putExtra("propertyId", "DeepScaned");
        Activity pop = Robolectric.buildActivity(NotifyCleanOverActivity.class, popUp).setup().get();
        AppFlow.click(AppFlow.find(pop, "btn_next"));
        DepthCleanActivity deep = (DepthCleanActivity) AppFlow.follow(pop);
        AppFlow.waitFor(() -> deep.findViewById(R.id.scan_item_list).getVisibility() == View.GONE);
        View more = AppFlow.find(deep, "tabBtn2");
        for (int i = 0; i < 20 && !more.isSelected(); i++) {
            AppFlow.idle(500); // the tabs switch once the result's colour change has ended
            AppFlow.click(more);
        }
        AppFlow.waitFor(() -> AppFlow.find(deep, "scan2_item_list").getVisibility() == View.GONE);
        return deep;
    }

    /** Scrolls to the card with this title and clicks it; the intent of the screen it started. */
    public static Intent open(Activity deep, int titleId) {
        View list = deep.findViewById(R.id.recyclerView);
        list.scrollBy(0, -10000);
        View card = null;
        for (int i = 0; i < 20 && (card = AppFlow.findText(list, deep.getString(titleId))) == null; i++) {
            list.scrollBy(0, 200);
            AppFlow.idle(100);
        }
        assertNotNull(deep.getString(titleId), card);
        while (card.getId() != R.id.root) {
            card = (View) card.getParent();
        }
        AppFlow.click(card);
        return shadowOf(deep).getNextStartedActivity();
    }
}
