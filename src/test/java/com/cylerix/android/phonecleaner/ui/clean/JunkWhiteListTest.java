package com.cylerix.android.phonecleaner.ui.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cylerix.android.phonecleaner.AppFlow;
import com.cylerix.android.phonecleaner.data.local.helper.TrashWhiteListInfoDaoHelper;
import com.cylerix.android.phonecleaner.data.model.TrashChild;
import com.cylerix.android.phonecleaner.data.net.model.AggregationGarbage;
import com.cylerix.android.phonecleaner.ui.home.MainActivity;
import com.cylerix.android.phonecleaner.util.AggregationGarbageManager;
import com.cylerix.android.phonecleaner.data.LocalApiServer;
import com.jalvator.ads.optAdApi.AdHelper;
import com.pelrivik.android.base.common.AppConstants;
import com.pelrivik.android.base.utils.KvStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class JunkWhiteListTest {

    /** An ad-junk folder on the junk whitelist shows on the Whitelist screen and is left out of the next scan. */
    @Test
    public void whitelistedAdJunkIsLeftOutOfTheScan() throws Exception {
        MainActivity main = AppFlow.home();
        File kept = new File(AppConstants.externalStoragePath, "adsdk_a/empty");
        File junk = new File(AppConstants.externalStoragePath, "adsdk_b/empty");
        assertTrue(kept.mkdirs() && junk.mkdirs());
        // today's library is this one: the start's update (after a random delay) neither replaces it later nor while it is saved
        KvStore.getInstance().putString("last_update_aggregation", AdHelper.getTodayDate());
        LocalApiServer.await(() -> !ReflectionHelpers.<Boolean>getField(AggregationGarbageManager.getInstance(), "requesting"));
        // the ad-junk library as the server hands it: cache type -> sdk -> paths
        AggregationGarbage library = new AggregationGarbage();
        Map<String, Map<String, List<String>>> byType = new HashMap<>();
        byType.put("Empty_folders", Collections.singletonMap("adsdk", Arrays.asList(kept.getPath(), junk.getPath())));
        library.library = byType;
        AggregationGarbageManager.getInstance().saveGarbage(library, 1, 2);
        // the junk list's detail dialog puts an ad item's folder on the whitelist this way
        TrashChild child = new TrashChild();
        child.setName("adsdk");
        child.setTrashType(33);
        child.setCacheType("Empty_folders");
        TrashWhiteListInfoDaoHelper.getInstance().addNewByPathList(child, Collections.singletonList(kept.getPath()));

        ((ViewGroup) AppFlow.find(main, "tab_layout")).getChildAt(2).performClick(); // More
        AppFlow.idle(500);
        AppFlow.click(AppFlow.find(main, "v_item0"));
        Activity whiteList = AppFlow.follow(main);
        assertTrue(String.valueOf(whiteList), whiteList instanceof TrashWhiteListActivity);
        for (int i = 0; i < 40 && ((RecyclerView) AppFlow.find(whiteList, "trashRecyclerView")).getAdapter() == null; i++) {
            Thread.sleep(50);
            AppFlow.idle(100);
        }
        assertTrue(((RecyclerView) AppFlow.find(whiteList, "trashRecyclerView")).getAdapter().getItemCount() > 0);
        whiteList.finish();

        AppFlow.click(AppFlow.find(main, "cl1_1"));
        TrashListActivity trash = (TrashListActivity) AppFlow.follow(main);
        for (int i = 0; i < 300 && trash.mScanManager.getScanState() != 1; i++) {
            Thread.sleep(50);
            AppFlow.idle(500);
        }
        assertTrue(trash.mScanManager.pathList.contains(junk.getPath()));
        assertFalse(trash.mScanManager.pathList.contains(kept.getPath()));
    }

    /** Cancel during the whitelist's delete reports the delete as not done. */
    @Test
    public void cancelledWhitelistDeleteIsNotReportedAsDone() throws Exception {
        MainActivity main = AppFlow.home();
        TrashWhiteListDeleteDialog dialog = new TrashWhiteListDeleteDialog();
        dialog.setTrashIds(new ArrayList<>(Arrays.asList(1L, 2L, 3L)));
        List<Boolean> reports = new ArrayList<>();
        dialog.setListener((success, ids) -> reports.add(success));
        dialog.show(main.getSupportFragmentManager(), "");
        assertTrue(AppFlow.waitFor(() -> dialog.tvDeleteNum != null && "1".contentEquals(dialog.tvDeleteNum.getText())));
        AppFlow.click(dialog.tvCancel);
        assertTrue(AppFlow.waitFor(() -> !reports.isEmpty()));
        assertEquals(Collections.singletonList(false), reports);
    }
}
