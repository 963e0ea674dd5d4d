/*
 * Binds the result activity's icon, size text, VIP view, ad container and motion layout to its
 * fields, and clears them again on unbind. Every lookup is typed, so a view of the wrong class at
 * an id fails at bind time rather than at first use. There are no click listeners, so unbind()
 * only has fields to null.
 */
package com.cylerix.android.phonecleaner.ui.notificationmanage;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.motion.widget.MotionLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.ui.vip.UpdateVipView;

public class NotificationCleanResultActivity_ViewBinding implements Unbinder {
    private NotificationCleanResultActivity target;

    @UiThread
    public NotificationCleanResultActivity_ViewBinding(NotificationCleanResultActivity notificationCleanResultActivity, View view) {
        this.target = notificationCleanResultActivity;
        notificationCleanResultActivity.ivCleanIcon = Utils.findRequiredViewAsType(view, R.id.iv_clean_icon, "field 'ivCleanIcon'", ImageView.class);
        notificationCleanResultActivity.tvCleanedSize = Utils.findRequiredViewAsType(view, R.id.tv_cleaned_size, "field 'tvCleanedSize'", TextView.class);
        notificationCleanResultActivity.updateVipView = Utils.findRequiredViewAsType(view, R.id.updateVipView, "field 'updateVipView'", UpdateVipView.class);
        notificationCleanResultActivity.layoutAd = Utils.findRequiredViewAsType(view, R.id.layout_ad, "field 'layoutAd'", RelativeLayout.class);
        notificationCleanResultActivity.motionLayout = Utils.findRequiredViewAsType(view, R.id.motion_layout, "field 'motionLayout'", MotionLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NotificationCleanResultActivity notificationCleanResultActivity = this.target;
        if (notificationCleanResultActivity != null) {
            // Nulling target first means a second call falls through to the exception below.
            this.target = null;
            // The activity's delayed tasks check ivCleanIcon, tvCleanedSize and layoutAd for null,
            // which is the state these assignments leave behind after unbind.
            notificationCleanResultActivity.ivCleanIcon = null;
            notificationCleanResultActivity.tvCleanedSize = null;
            notificationCleanResultActivity.updateVipView = null;
            notificationCleanResultActivity.layoutAd = null;
            notificationCleanResultActivity.motionLayout = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
