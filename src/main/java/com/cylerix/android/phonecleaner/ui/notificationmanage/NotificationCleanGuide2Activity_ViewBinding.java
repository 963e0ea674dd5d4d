/*
 * Binds views from an activity's layout to that activity's fields and sends clicks on the open
 * button to its open method, then undoes all of it in unbind. The constructor finds each view by
 * resource id inside the given source view and stores it straight into the activity's fields. A
 * lookup that finds nothing throws, and the quoted text names the field or method that needed the
 * view. unbind may succeed only once per binding: it clears the target, every bound field and the
 * click listener, and a second call throws IllegalStateException.
 */
package com.cylerix.android.phonecleaner.ui.notificationmanage;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.cylerix.android.phonecleaner.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class NotificationCleanGuide2Activity_ViewBinding implements Unbinder {
    /**
     * Holds the bound activity until unbind, where a null value shows that the bindings were
     * already cleared.
     */
    private NotificationCleanGuide2Activity target;
    /**
     * Kept only so unbind can take its click listener off again.
     */
    private View btnOpen;

    @UiThread
    public NotificationCleanGuide2Activity_ViewBinding(final NotificationCleanGuide2Activity activity, View source) {
        this.target = activity;
        activity.mLayoutItem0 = Utils.findRequiredView(source, R.id.layout_item0, "field 'mLayoutItem0'");
        activity.mTvLabel = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'mTvLabel'", TextView.class);
        activity.mTvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'mTvCount'", TextView.class);
        activity.mLayoutIcon = Utils.findRequiredView(source, R.id.layout_icon, "field 'mLayoutIcon'");
        activity.mIvIcon1 = Utils.findRequiredView(source, R.id.iv_icon1, "field 'mIvIcon1'");
        activity.mIvIcon2 = Utils.findRequiredView(source, R.id.iv_icon2, "field 'mIvIcon2'");
        activity.mIvIcon3 = Utils.findRequiredView(source, R.id.iv_icon3, "field 'mIvIcon3'");
        activity.mIvItem1 = Utils.findRequiredView(source, R.id.iv_item1, "field 'mIvItem1'");
        activity.mIvItem2 = Utils.findRequiredView(source, R.id.iv_item2, "field 'mIvItem2'");
        activity.mIvItem3 = Utils.findRequiredView(source, R.id.iv_item3, "field 'mIvItem3'");
        activity.mIvStart00 = Utils.findRequiredView(source, R.id.iv_start0_0, "field 'mIvStart00'");
        activity.mIvStart01 = Utils.findRequiredView(source, R.id.iv_start0_1, "field 'mIvStart01'");
        activity.mIvStart02 = Utils.findRequiredView(source, R.id.iv_start0_2, "field 'mIvStart02'");
        activity.mIvStart10 = Utils.findRequiredView(source, R.id.iv_start1_0, "field 'mIvStart10'");
        activity.mIvStart11 = Utils.findRequiredView(source, R.id.iv_start1_1, "field 'mIvStart11'");
        activity.mIvStart12 = Utils.findRequiredView(source, R.id.iv_start1_2, "field 'mIvStart12'");
        activity.mIvStart13 = Utils.findRequiredView(source, R.id.iv_start1_3, "field 'mIvStart13'");
        // The description names the method 'open', not a field, because this view is kept in this
        // binding rather than on the activity.
        View view = Utils.findRequiredView(source, R.id.btn_open, "method 'open'");
        btnOpen = view;
        // The debouncing listener filters rapid repeat taps so they do not each call open.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.open();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Read into a local so the field can be nulled while the activity's fields are still being
        // cleared.
        NotificationCleanGuide2Activity activity = this.target;
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            activity.mLayoutItem0 = null;
            activity.mTvLabel = null;
            activity.mTvCount = null;
            activity.mLayoutIcon = null;
            activity.mIvIcon1 = null;
            activity.mIvIcon2 = null;
            activity.mIvIcon3 = null;
            activity.mIvItem1 = null;
            activity.mIvItem2 = null;
            activity.mIvItem3 = null;
            activity.mIvStart00 = null;
            activity.mIvStart01 = null;
            activity.mIvStart02 = null;
            activity.mIvStart10 = null;
            activity.mIvStart11 = null;
            activity.mIvStart12 = null;
            activity.mIvStart13 = null;
            // Removing the listener drops the anonymous class's hold on the activity, so later
            // taps cannot call open on an unbound activity.
            btnOpen.setOnClickListener(null);
            this.btnOpen = null;
        }
    }
}
