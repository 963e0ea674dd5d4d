/*
 * Assigns LargeFileGroupItemViewHolder's icon, type name, total size and choose-all views from the
 * group row by id. Every lookup is required, so a missing view or one of the wrong type throws
 * IllegalStateException naming the field. unbind clears the holder reference first and then the
 * four fields, so a second call throws rather than running twice.
 */
package com.cylerix.android.phonecleaner.ui.largefile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LargeFileGroupItemViewHolder_ViewBinding implements Unbinder {
  private LargeFileGroupItemViewHolder target;

  @UiThread
  public LargeFileGroupItemViewHolder_ViewBinding(LargeFileGroupItemViewHolder target,
      View source) {
    this.target = target;

    // These ids match the ones in the holder's BindView annotations, which is what links each
    // field to its view.
    target.mIvIcon = Utils.findRequiredViewAsType(source, 2131362907, "field 'mIvIcon'", ImageView.class);
    target.tvTypeName = Utils.findRequiredViewAsType(source, 2131364948, "field 'tvTypeName'", TextView.class);
    target.tvTotalSize = Utils.findRequiredViewAsType(source, 2131364945, "field 'tvTotalSize'", TextView.class);
    target.mChooseAll = Utils.findRequiredViewAsType(source, 2131362980, "field 'mChooseAll'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LargeFileGroupItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvIcon = null;
    target.tvTypeName = null;
    target.tvTotalSize = null;
    target.mChooseAll = null;
  }
}
