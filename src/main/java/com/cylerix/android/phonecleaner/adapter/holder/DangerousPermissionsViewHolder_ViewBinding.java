/*
 * Injects the icon, name, count and marker views of a DangerousPermissionsViewHolder and releases
 * them on unbind.
 */
package com.cylerix.android.phonecleaner.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DangerousPermissionsViewHolder_ViewBinding implements Unbinder {
    private DangerousPermissionsViewHolder target;

    @UiThread
    public DangerousPermissionsViewHolder_ViewBinding(DangerousPermissionsViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from source or the view has another type. The
        // field name in the third argument goes into that message.
        target.iv_pic = Utils.findRequiredViewAsType(source, 2131363053, "field 'iv_pic'", ImageView.class);
        target.tv_apk_name = Utils.findRequiredViewAsType(source, 2131364692, "field 'tv_apk_name'", TextView.class);
        target.tv_apk_size = Utils.findRequiredViewAsType(source, 2131364693, "field 'tv_apk_size'", TextView.class);
        target.tv_competition = Utils.findRequiredViewAsType(source, 2131364728, "field 'tv_competition'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DangerousPermissionsViewHolder target = this.target;
        // Only the first unbind succeeds; target is nulled, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields drops the holder's hold on the row views.
        target.iv_pic = null;
        target.tv_apk_name = null;
        target.tv_apk_size = null;
        target.tv_competition = null;
    }
}
