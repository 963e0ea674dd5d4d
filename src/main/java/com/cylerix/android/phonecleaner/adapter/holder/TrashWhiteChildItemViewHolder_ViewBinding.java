/*
 * ButterKnife Unbinder that finds each of the child holder's six views by id in the source view
 * and stores them in its fields, then clears them on unbind. Each typed lookup fails at once if
 * the layout lacks the id or holds a view of another class. The target field works as a state
 * flag: unbind nulls it first, so a second call throws instead of passing silently.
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

public class TrashWhiteChildItemViewHolder_ViewBinding implements Unbinder {
    private TrashWhiteChildItemViewHolder target;

    @UiThread
    public TrashWhiteChildItemViewHolder_ViewBinding(TrashWhiteChildItemViewHolder target,
            View source) {
        this.target = target;

        target.ivTypeIcon = Utils.findRequiredViewAsType(source, R.id.ivTypeIcon, "field 'ivTypeIcon'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
        target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tvDesc, "field 'tvDesc'", TextView.class);
        target.tvRemove = Utils.findRequiredViewAsType(source, R.id.tvRemove, "field 'tvRemove'", TextView.class);
        // divide is kept as a plain View, so the untyped required lookup is enough.
        target.divide = Utils.findRequiredView(source, R.id.divide, "field 'divide'");
        target.mCheckView = Utils.findRequiredViewAsType(source, R.id.mCheckView, "field 'mCheckView'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TrashWhiteChildItemViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.ivTypeIcon = null;
        target.tvName = null;
        target.tvDesc = null;
        target.tvRemove = null;
        target.divide = null;
        target.mCheckView = null;
    }
}
