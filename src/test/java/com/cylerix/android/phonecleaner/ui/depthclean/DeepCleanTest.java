package com.cylerix.android.phonecleaner.ui.depthclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylerix.android.phonecleaner.AppFlow;
import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.data.DuplicateFileCache;
import com.cylerix.android.phonecleaner.notification.ui.newui.NotifyCleanOverActivity;

import com.pelrivik.android.base.common.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DeepCleanTest {

    /** Deep clean from its "deep scan" pop-up: the scan lists forgotten camera videos; clean removes the ticked one and shows the result. */
    @Test
    public void deepScanFromItsPopUpListsAForgottenCameraVideo() throws Exception {
        AppFlow.home();
        AppFlow.allFilesAccess(AppOpsManager.MODE_ALLOWED);
        File camera = new File(AppConstants.externalStoragePath, "DCIM/Camera");
        camera.mkdirs();
        File video = new File(camera, "holiday.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[64 * 1024]);
        }
        video.setLastModified(System.currentTimeMillis() - 200L * 24 * 3600 * 1000);
        File older = new File(camera, "party.mp4");
        try (FileOutputStream out = new FileOutputStream(older)) {
            out.write(new byte[64 * 1024]);
        }
        older.setLastModified(System.currentTimeMillis() - 300L * 24 * 3600 * 1000);

        Activity deep = scanAndCleanTheNewestVideo();
        Activity animation = AppFlow.follow(deep);
        assertTrue(String.valueOf(animation), animation instanceof DepthCleanAnimationActivity);
        Activity result = AppFlow.follow(animation);
        assertTrue(String.valueOf(result), result instanceof DepthCleanResultActivity);
        assertFalse("the ticked video is gone", video.exists());
        assertTrue("the other stays", older.exists());
    }

    /** The user leaves the app during the clean's countdown and comes back: the result page still opens. */
    @Test
    public void cleanReachesItsResultAfterTheUserLeavesDuringTheCountdown() throws Exception {
        AppFlow.home();
        AppFlow.allFilesAccess(AppOpsManager.MODE_ALLOWED);
        File video = AppFlow.plant(new File(AppConstants.externalStoragePath, "DCIM/Camera/holiday.mp4"), 64 * 1024);
        video.setLastModified(System.currentTimeMillis() - 200L * 24 * 3600 * 1000);

        Activity deep = scanAndCleanTheNewestVideo();
        ActivityController<DepthCleanAnimationActivity> countdown =
                Robolectric.buildActivity(DepthCleanAnimationActivity.class, AppFlow.settle(deep)).create().start().postCreate(null).resume();
        // the user leaves the app while the countdown runs, and comes back
        countdown.pause().stop();
        AppFlow.idle(5000);
        // meanwhile the files are deleted in the background
        assertTrue(AppFlow.waitFor(() -> countdown.get().scanFinished));
        countdown.start().resume().visible();
        Activity result = AppFlow.follow(countdown.get());
        assertTrue(String.valueOf(result), result instanceof DepthCleanResultActivity);
    }

    /** The deep scan's duplicate finder groups an identical photo from camera folders under two different folders. */
    @Test
    public void deepScanGroupsIdenticalPhotosFromTwoCameraFolders() throws Exception {
        AppFlow.home();
        AppFlow.allFilesAccess(AppOpsManager.MODE_ALLOWED);
        File first = AppFlow.plant(new File(AppConstants.externalStoragePath, "DCIM/Camera/IMG_1.jpg"), 4096);
        File second = AppFlow.plant(new File(AppConstants.externalStoragePath, "Pictures/Camera/IMG_2.jpg"), 4096);
        Intent popUp = new Intent(RuntimeEnvironment.getApplication(), NotifyCleanOverActivity.class).putExtra("propertyId", "DeepScaned");
        Activity pop = Robolectric.buildActivity(NotifyCleanOverActivity.class, popUp).setup().get();
        AppFlow.click(AppFlow.find(pop, "btn_next"));
        assertTrue(AppFlow.follow(pop) instanceof DepthCleanActivity);
        assertTrue("both copies in one group", AppFlow.waitFor(() -> DuplicateFileCache.INSTANCE.getPathGroups().values().stream()
                .anyMatch(g -> g.contains(first.getPath()) && g.contains(second.getPath()))));
    }

    /** The forgotten videos' full list on a tall phone, expanded and scrolled past its top: a divider is drawn for each row shown that keeps room for one (the top one too), and for no other. */
    @Test
    @Config(qualifiers = "h1200dp")
    public void scrolledVideoListDrawsItsDividersAboveTheRowsThatKeepRoomForThem() throws Exception {
        AppFlow.home();
        AppFlow.allFilesAccess(AppOpsManager.MODE_ALLOWED);
        for (int i = 0; i < 10; i++) {
            File video = AppFlow.plant(new File(AppConstants.externalStoragePath, "DCIM/Camera/clip" + i + ".mp4"), 64 * 1024);
            video.setLastModified(System.currentTimeMillis() - (200L + i) * 24 * 3600 * 1000);
        }
        Activity deep = listedDeepClean();
        AppFlow.click(AppFlow.findText(deep.findViewById(R.id.recyclerView), deep.getString(R.string.DeepScan_ViewAndClean)));
        Activity videos = AppFlow.follow(deep);
        assertTrue(String.valueOf(videos), videos instanceof DepthCleanVideoOrVoiceActivity);
        RecyclerView list = (RecyclerView) AppFlow.find(videos, "recyclerView");
        View group = videoGroupRow(videos, list);
        AppFlow.click(group.findViewById(R.id.layout_header));
        int[] drawn = new int[1];
        Canvas canvas = new Canvas() {
            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                drawn[0]++;
            }
        };
        for (int first : new int[] {4, 1}) { // past the group's first rows, then from the group's own header
            ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(first, 0);
            AppFlow.idle(500);
            assertEquals(first, list.getChildAdapterPosition(list.getChildAt(0)));
            drawn[0] = 0;
            list.getItemDecorationAt(0).onDraw(canvas, list, new RecyclerView.State());
            int roomy = 0;
            for (int i = 0; i < list.getChildCount(); i++) {
                roomy += list.getLayoutManager().getTopDecorationHeight(list.getChildAt(i)) > 0 ? 1 : 0;
            }
            assertEquals("from row " + first + ", dividers drawn, one for each row shown that keeps room for one", roomy, drawn[0]);
        }
    }

    /** Delete on the forgotten videos' list, its tip cancelled: the next delete asks again (nothing is being deleted). */
    @Test
    public void videoDeleteAsksAgainAfterItsTipIsCancelled() throws Exception {
        AppFlow.home();
        AppFlow.allFilesAccess(AppOpsManager.MODE_ALLOWED);
        File video = AppFlow.plant(new File(AppConstants.externalStoragePath, "DCIM/Camera/holiday.mp4"), 64 * 1024);
        video.setLastModified(System.currentTimeMillis() - 200L * 24 * 3600 * 1000);
        Activity deep = listedDeepClean();
        AppFlow.click(AppFlow.findText(deep.findViewById(R.id.recyclerView), deep.getString(R.string.DeepScan_ViewAndClean)));
        FragmentActivity videos = (FragmentActivity) AppFlow.follow(deep);
        RecyclerView list = (RecyclerView) AppFlow.find(videos, "recyclerView");
        View group = videoGroupRow(videos, list);
        AppFlow.click(group.findViewById(R.id.iv_check));
        for (int i = 0; i < 2; i++) {
            AppFlow.click(AppFlow.find(videos, "layout_func"));
            DialogFragment tip = (DialogFragment) videos.getSupportFragmentManager().findFragmentByTag("");
            assertTrue(i == 0 ? "delete asks first" : "delete asks again after the cancel", tip != null && tip.getDialog() != null && tip.getDialog().isShowing());
            AppFlow.click(tip.getDialog().findViewById(R.id.btnCancel));
        }
        assertTrue(video.exists());
    }

    /** The forgotten videos' list, once it shows its videos group: that group's row. */
    private static View videoGroupRow(Activity videos, RecyclerView list) throws InterruptedException {
        View[] group = new View[1];
        assertTrue(AppFlow.waitFor(() -> (group[0] = AppFlow.findText(list, videos.getString(R.string.DeepScan_IntelligentPlugins_Videos))) != null));
        while (group[0].getParent() != list) {
            group[0] = (View) group[0].getParent();
        }
        return group[0];
    }

    /** From the deep-scan pop-up into deep clean; once its scan lists the videos, the newest is ticked and cleaned. */
    private static Activity scanAndCleanTheNewestVideo() throws InterruptedException {
        Activity deep = listedDeepClean();
        assertFalse("nothing ticked, nothing to clean", deep.findViewById(R.id.func_button).isEnabled());
        // the newest video comes first: the user ticks it, and cleans
        AppFlow.click(deep.findViewById(R.id.recyclerView).findViewById(R.id.official_app_status_flag_iv));
        AppFlow.click(AppFlow.find(deep, "func_button"));
        DialogFragment confirm = (DialogFragment) ((FragmentActivity) deep).getSupportFragmentManager().findFragmentByTag("");
        assertNotNull("clean asks for confirmation", confirm);
        AppFlow.click(confirm.getDialog().findViewById(R.id.btn_confirm));
        return deep;
    }

    /** From the deep-scan pop-up into deep clean, until its scan lists the camera videos. */
    private static Activity listedDeepClean() throws InterruptedException {
        Intent popUp = new Intent(RuntimeEnvironment.getApplication(), NotifyCleanOverActivity.class).putExtra("propertyId", "DeepScaned");
        Activity pop = Robolectric.buildActivity(NotifyCleanOverActivity.class, popUp).setup().get();
        AppFlow.click(AppFlow.find(pop, "btn_next"));
        Activity deep = AppFlow.follow(pop);
        assertTrue(String.valueOf(deep), deep instanceof DepthCleanActivity);
        String title = deep.getString(R.string.DeepScan_Video_Clean);
        boolean listed = false;
        for (int i = 0; i < 60 && !listed; i++) {
            Thread.sleep(200);
            AppFlow.idle(500);
            listed = deep.findViewById(R.id.scan_item_list).getVisibility() == View.GONE
                    && AppFlow.findText(deep.findViewById(R.id.recyclerView), title) != null;
        }
        assertTrue("the finished scan lists the camera video's group", listed);
        assertEquals(View.VISIBLE, deep.findViewById(R.id.layout_func).getVisibility());
        return deep;
    }
}
