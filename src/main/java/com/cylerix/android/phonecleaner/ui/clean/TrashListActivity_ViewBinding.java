/*
 * Butter Knife binder for TrashListActivity. The constructor assigns the scan screen's text,
 * progress, recycler and layout views to the activity's fields. It also wires a debounced click on
 * one view to the activity's onClick and collects four views into the scans array. Required
 * lookups fail during binding when a view is absent or of the wrong class. unbind reverses this:
 * it clears the bound target, nulls the view fields and removes the click listener through the
 * reference kept in funcClickView.
 */
package com.cylerix.android.phonecleaner.ui.clean;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;

import java.util.Arrays;

public class TrashListActivity_ViewBinding implements Unbinder {
    private TrashListActivity target;

    /**
     * Kept so unbind can detach the click listener. It is looked up by the same id as mLayoutFunc.
     */
    private View funcClickView;

    @UiThread
    public TrashListActivity_ViewBinding(final TrashListActivity target, View source) {
        this.target = target;

        target.bubble_anim = Utils.findRequiredViewAsType(source, 2131362332, "field 'bubble_anim'", LottieAnimationView.class);
        target.trashSizeView = Utils.findRequiredViewAsType(source, 2131364193, "field 'trashSizeView'", TextView.class);
        target.trashSizeType = Utils.findRequiredViewAsType(source, 2131364196, "field 'trashSizeType'", TextView.class);
        target.tvChooseSize = Utils.findRequiredViewAsType(source, 2131364179, "field 'tvChooseSize'", TextView.class);
        target.lyTrashSize = Utils.findRequiredViewAsType(source, 2131364195, "field 'lyTrashSize'", ViewGroup.class);
        target.mScanPath = Utils.findRequiredViewAsType(source, 2131364888, "field 'mScanPath'", TextView.class);
        target.lyTopHead = Utils.findRequiredViewAsType(source, 2131364159, "field 'lyTopHead'", ViewGroup.class);
        target.mClean3SecondScanView = Utils.findRequiredViewAsType(source, 2131362435, "field 'mClean3SecondScanView'", Clean3SecondScanView.class);
        // mItemRam is kept as a plain View, so no class check is made for it.
        target.mItemRam = Utils.findRequiredView(source, 2131363777, "field 'mItemRam'");
        target.funcButton = Utils.findRequiredViewAsType(source, 2131362724, "field 'funcButton'", TextView.class);
        target.mLayoutFunc = Utils.findRequiredView(source, 2131363192, "field 'mLayoutFunc'");
        target.progress = Utils.findRequiredViewAsType(source, 2131362411, "field 'progress'", CustomIndeterminateLineProgress.class);
        target.mTvFuncLoading = Utils.findRequiredViewAsType(source, 2131364788, "field 'mTvFuncLoading'", TextView.class);
        target.trashRecyclerView = Utils.findRequiredViewAsType(source, 2131364191, "field 'trashRecyclerView'", RecyclerView.class);
        target.lyScanItemList = Utils.findRequiredViewAsType(source, 2131363951, "field 'lyScanItemList'", ViewGroup.class);
        target.rl_top = Utils.findRequiredViewAsType(source, 2131363896, "field 'rl_top'", ViewGroup.class);
        target.mScanCacheLoading = Utils.findRequiredViewAsType(source, 2131362339, "field 'mScanCacheLoading'", ProgressBar.class);
        target.mScanUninstallLoading = Utils.findRequiredViewAsType(source, 2131365043, "field 'mScanUninstallLoading'", ProgressBar.class);
        target.mScanAdLoading = Utils.findRequiredViewAsType(source, 2131361899, "field 'mScanAdLoading'", ProgressBar.class);
        target.mScanApkLoading = Utils.findRequiredViewAsType(source, 2131362145, "field 'mScanApkLoading'", ProgressBar.class);
        target.mScanRamLoading = Utils.findRequiredViewAsType(source, 2131363780, "field 'mScanRamLoading'", ProgressBar.class);
        target.mScanCacheCompleted = Utils.findRequiredViewAsType(source, 2131362337, "field 'mScanCacheCompleted'", ImageView.class);
        target.mScanUninstallCompleted = Utils.findRequiredViewAsType(source, 2131365042, "field 'mScanUninstallCompleted'", ImageView.class);
        target.mScanAdCompleted = Utils.findRequiredViewAsType(source, 2131361890, "field 'mScanAdCompleted'", ImageView.class);
        target.mScanApkCompleted = Utils.findRequiredViewAsType(source, 2131362144, "field 'mScanApkCompleted'", ImageView.class);
        target.mScanRamCompleted = Utils.findRequiredViewAsType(source, 2131363776, "field 'mScanRamCompleted'", ImageView.class);
        target.mTvChooseSizeFloat = Utils.findRequiredViewAsType(source, 2131364180, "field 'mTvChooseSizeFloat'", TextView.class);
        target.mScanLargeFilesLoading = Utils.findRequiredViewAsType(source, 2131363111, "field 'mScanLargeFilesLoading'", ProgressBar.class);
        target.mScanLargeFilesCompleted = Utils.findRequiredViewAsType(source, 2131363110, "field 'mScanLargeFilesCompleted'", ImageView.class);
        target.mLayoutMain = Utils.findRequiredViewAsType(source, 2131363114, "field 'mLayoutMain'", ViewGroup.class);
        target.mLayoutTopInfo = Utils.findRequiredView(source, 2131363229, "field 'mLayoutTopInfo'");
        // The view with mLayoutFunc's id is looked up again under the method description, so a
        // failed lookup names onClick.
        View view = Utils.findRequiredView(source, 2131363192, "method 'onClick'");
        funcClickView = view;
        // Butter Knife's debouncing listener drops rapid repeat clicks, then passes the clicked
        // view to the activity's onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // The four scan rows share one field description, so a lookup error for any of them
        // reports field 'scans'.
        View[] views = new View[4];
        views[0] = Utils.findRequiredView(source, 2131363945, "field 'scans'");
        views[1] = Utils.findRequiredView(source, 2131363946, "field 'scans'");
        views[2] = Utils.findRequiredView(source, 2131363948, "field 'scans'");
        views[3] = Utils.findRequiredView(source, 2131363949, "field 'scans'");
        // Drop null entries and shrink the array accordingly
        int count = 0;
        // findRequiredView throws rather than returning null, so count reaches 4 in practice. If
        // an entry were null, the later entries would shift down: a null at index 1 would give
        // count 3 and the order v0, v2, v3.
        for (int i = 0; i < 4; i++) {
            View scanView = views[i];
            if (scanView != null) {
                views[count] = scanView;
                count++;
            }
        }
        // When all four views are present the original array is reused; otherwise Arrays.copyOf
        // trims it to count entries.
        target.scans = count != 4 ? Arrays.copyOf(views, count) : views;
    }

    @Override
    @CallSuper
    public void unbind() {
        // this.target is cleared first, so a repeated unbind throws before touching any field.
        TrashListActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulls the bound views so the activity no longer holds the layout after unbind.
        target.bubble_anim = null;
        target.trashSizeView = null;
        target.trashSizeType = null;
        target.tvChooseSize = null;
        target.lyTrashSize = null;
        target.mScanPath = null;
        target.lyTopHead = null;
        target.mClean3SecondScanView = null;
        target.funcButton = null;
        target.mLayoutFunc = null;
        target.progress = null;
        target.mTvFuncLoading = null;
        target.trashRecyclerView = null;
        target.lyScanItemList = null;
        target.rl_top = null;
        target.mScanCacheLoading = null;
        target.mScanUninstallLoading = null;
        target.mScanAdLoading = null;
        target.mScanApkLoading = null;
        target.mScanRamLoading = null;
        target.mScanCacheCompleted = null;
        target.mScanUninstallCompleted = null;
        target.mScanAdCompleted = null;
        target.mScanApkCompleted = null;
        target.mTvChooseSizeFloat = null;
        target.mScanLargeFilesLoading = null;
        target.mLayoutMain = null;
        target.mLayoutTopInfo = null;
        target.scans = null;

        // Removing the listener drops the anonymous listener's reference to the activity; the
        // stored view reference is cleared after it.
        funcClickView.setOnClickListener(null);
        funcClickView = null;
    }
}
