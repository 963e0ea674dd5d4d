/*
 * ButterKnife binding for ApkGroupItemViewHolder: the constructor finds the name, total size and
 * select-all views by id and assigns them to the holder, and unbind sets them back to null.
 */
package com.cylerix.android.phonecleaner.ui.appmanage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylerix.android.phonecleaner.R;

public class ApkGroupItemViewHolder_ViewBinding implements Unbinder {
    private ApkGroupItemViewHolder target;

    @UiThread
    public ApkGroupItemViewHolder_ViewBinding(ApkGroupItemViewHolder target, View source) {
        this.target = target;

        // Each lookup throws when the id is absent or of another view type, so the header layout
        // must contain all three.
        target.tvTypeName = Utils.findRequiredViewAsType(source, R.id.tv_type_name, "field 'tvTypeName'", TextView.class);
        target.tvTotalSize = Utils.findRequiredViewAsType(source, R.id.tv_total_size, "field 'tvTotalSize'", TextView.class);
        target.mChooseAll = Utils.findRequiredViewAsType(source, R.id.choose_all, "field 'mChooseAll'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ApkGroupItemViewHolder target = this.target;
        // A repeated unbind throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields releases the holder's references to the header views.
        target.tvTypeName = null;
        target.tvTotalSize = null;
        target.mChooseAll = null;
    }
}
