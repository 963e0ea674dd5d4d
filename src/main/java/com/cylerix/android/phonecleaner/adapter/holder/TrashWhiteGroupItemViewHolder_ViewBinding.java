/*
 * ButterKnife Unbinder that resolves the group header's three views by id into the holder's fields
 * and sets them to null again on unbind. Each lookup is required and typed, so a missing or
 * mismatched view in the layout fails when the binding is built.
 */
package com.cylerix.android.phonecleaner.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylerix.android.phonecleaner.R;

public class TrashWhiteGroupItemViewHolder_ViewBinding implements Unbinder {
    private TrashWhiteGroupItemViewHolder target;

    @UiThread
    public TrashWhiteGroupItemViewHolder_ViewBinding(TrashWhiteGroupItemViewHolder target,
            View source) {
        this.target = target;

        target.tvTypeName = Utils.findRequiredViewAsType(source, R.id.tvTypeName, "field 'tvTypeName'", TextView.class);
        target.tvTotalSize = Utils.findRequiredViewAsType(source, R.id.tvTotalSize, "field 'tvTotalSize'", TextView.class);
        target.mChooseAll = Utils.findRequiredViewAsType(source, R.id.mChooseAll, "field 'mChooseAll'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TrashWhiteGroupItemViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the fields makes a repeated unbind throw rather than run twice;
        // the holder's view references are released afterwards.
        this.target = null;

        target.tvTypeName = null;
        target.tvTotalSize = null;
        target.mChooseAll = null;
    }
}
