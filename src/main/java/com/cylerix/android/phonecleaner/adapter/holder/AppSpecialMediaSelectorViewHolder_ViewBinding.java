/*
 * Injects the four views of an AppSpecialMediaSelectorViewHolder row from source by id, and
 * releases them on unbind.
 */
package com.cylerix.android.phonecleaner.adapter.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AppSpecialMediaSelectorViewHolder_ViewBinding implements Unbinder {
    private AppSpecialMediaSelectorViewHolder target;

    @UiThread
    public AppSpecialMediaSelectorViewHolder_ViewBinding(AppSpecialMediaSelectorViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if its id is missing or the view has another type, so the row layout
        // must contain all four views. The quoted field name goes into that error message.
        target.mediaImg = Utils.findRequiredViewAsType(source, 2131362898, "field 'mediaImg'", ImageView.class);
        target.videoIcon = Utils.findRequiredViewAsType(source, 2131362903, "field 'videoIcon'", ImageView.class);
        target.videoTime = Utils.findRequiredViewAsType(source, 2131362904, "field 'videoTime'", TextView.class);
        target.selectIt = Utils.findRequiredViewAsType(source, 2131362901, "field 'selectIt'", CheckBox.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AppSpecialMediaSelectorViewHolder target = this.target;
        // A second unbind throws, because target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the holder's references to the row views while the holder
        // object itself can live on.
        target.mediaImg = null;
        target.videoIcon = null;
        target.videoTime = null;
        target.selectIt = null;
    }
}
