/*
 * Binds the guide activity's layout views to its fields, wires up the open button, and releases
 * both again on unbind. The constructor looks up each required id in the given root view and
 * writes the result straight into the activity's package-visible fields, so the activity must not
 * read them before this runs. Only the two labels are cast to TextView; the rest are held as plain
 * View. The open button's listener calls the activity's open() method. unbind() nulls every field
 * it set, detaches the listener, and may be called only once per binding.
 */
package com.cylerix.android.phonecleaner.ui.notificationmanage;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylerix.android.phonecleaner.R;

public class NotificationCleanGuideActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound. unbind() sets it to null, and a null value here is how a second
     * unbind is detected.
     */
    private NotificationCleanGuideActivity target;
    /**
     * Kept only so unbind() can remove the click listener, because that listener holds a reference
     * to the activity.
     */
    private View openButton;

    @UiThread
    public NotificationCleanGuideActivity_ViewBinding(NotificationCleanGuideActivity notificationCleanGuideActivity, View view) {
        this.target = notificationCleanGuideActivity;
        notificationCleanGuideActivity.mLayoutItem0 = Utils.findRequiredView(view, R.id.layout_item_0, "field 'mLayoutItem0'");
        notificationCleanGuideActivity.mTvLabel = Utils.findRequiredViewAsType(view, R.id.tv_label, "field 'mTvLabel'", TextView.class);
        notificationCleanGuideActivity.mTvCount = Utils.findRequiredViewAsType(view, R.id.tv_count, "field 'mTvCount'", TextView.class);
        notificationCleanGuideActivity.mLayoutIcon = Utils.findRequiredView(view, R.id.layout_icon, "field 'mLayoutIcon'");
        notificationCleanGuideActivity.mIvIcon1 = Utils.findRequiredView(view, R.id.iv_icon_1, "field 'mIvIcon1'");
        notificationCleanGuideActivity.mIvIcon2 = Utils.findRequiredView(view, R.id.iv_icon_2, "field 'mIvIcon2'");
        notificationCleanGuideActivity.mIvIcon3 = Utils.findRequiredView(view, R.id.iv_icon_3, "field 'mIvIcon3'");
        notificationCleanGuideActivity.mIvItem1 = Utils.findRequiredView(view, R.id.iv_item_1, "field 'mIvItem1'");
        notificationCleanGuideActivity.mIvItem2 = Utils.findRequiredView(view, R.id.iv_item_2, "field 'mIvItem2'");
        notificationCleanGuideActivity.mIvItem3 = Utils.findRequiredView(view, R.id.iv_item_3, "field 'mIvItem3'");
        notificationCleanGuideActivity.mIvStart00 = Utils.findRequiredView(view, R.id.iv_start_0_0, "field 'mIvStart00'");
        notificationCleanGuideActivity.mIvStart01 = Utils.findRequiredView(view, R.id.iv_start_0_1, "field 'mIvStart01'");
        notificationCleanGuideActivity.mIvStart02 = Utils.findRequiredView(view, R.id.iv_start_0_2, "field 'mIvStart02'");
        notificationCleanGuideActivity.mIvStart10 = Utils.findRequiredView(view, R.id.iv_start_1_0, "field 'mIvStart10'");
        notificationCleanGuideActivity.mIvStart11 = Utils.findRequiredView(view, R.id.iv_start_1_1, "field 'mIvStart11'");
        notificationCleanGuideActivity.mIvStart12 = Utils.findRequiredView(view, R.id.iv_start_1_2, "field 'mIvStart12'");
        notificationCleanGuideActivity.mIvStart13 = Utils.findRequiredView(view, R.id.iv_start_1_3, "field 'mIvStart13'");
        // The description names the target method, so a missing btn_open is reported as "method
        // 'open'" rather than as a field.
        View button = Utils.findRequiredView(view, R.id.btn_open, "method 'open'");
        this.openButton = button;
        // The debouncing listener drops taps that arrive in quick succession, so a double tap
        // calls open() only once.
        button.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                notificationCleanGuideActivity.open();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        NotificationCleanGuideActivity notificationCleanGuideActivity = this.target;
        if (notificationCleanGuideActivity != null) {
            this.target = null;
            // Nulling the fields lets the activity's views be collected after unbind. Any later
            // access to them from the activity will see null.
            notificationCleanGuideActivity.mLayoutItem0 = null;
            notificationCleanGuideActivity.mTvLabel = null;
            notificationCleanGuideActivity.mTvCount = null;
            notificationCleanGuideActivity.mLayoutIcon = null;
            notificationCleanGuideActivity.mIvIcon1 = null;
            notificationCleanGuideActivity.mIvIcon2 = null;
            notificationCleanGuideActivity.mIvIcon3 = null;
            notificationCleanGuideActivity.mIvItem1 = null;
            notificationCleanGuideActivity.mIvItem2 = null;
            notificationCleanGuideActivity.mIvItem3 = null;
            notificationCleanGuideActivity.mIvStart00 = null;
            notificationCleanGuideActivity.mIvStart01 = null;
            notificationCleanGuideActivity.mIvStart02 = null;
            notificationCleanGuideActivity.mIvStart10 = null;
            notificationCleanGuideActivity.mIvStart11 = null;
            notificationCleanGuideActivity.mIvStart12 = null;
            notificationCleanGuideActivity.mIvStart13 = null;
            // Clearing the listener breaks the reference that the anonymous listener holds from
            // the button back to the activity.
            this.openButton.setOnClickListener(null);
            this.openButton = null;
            return;
        }
        // Reached on a second unbind(), because the first call left target null.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
