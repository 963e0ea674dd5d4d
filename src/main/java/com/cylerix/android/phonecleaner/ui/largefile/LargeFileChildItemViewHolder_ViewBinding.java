/*
 * Assigns LargeFileChildItemViewHolder's five row views from the item view by id. Each lookup is
 * required, so a missing or wrongly typed view throws IllegalStateException naming the field.
 * unbind detaches the holder and nulls those fields, and it may be called only once: a second call
 * finds the target already null and throws.
 */
package com.cylerix.android.phonecleaner.ui.largefile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LargeFileChildItemViewHolder_ViewBinding implements Unbinder {
  private LargeFileChildItemViewHolder target;

  @UiThread
  public LargeFileChildItemViewHolder_ViewBinding(LargeFileChildItemViewHolder target,
      View source) {
    this.target = target;

    // source is the row's item view, and these ids match the ones in the holder's BindView
    // annotations.
    target.mIvIcon = Utils.findRequiredViewAsType(source, 2131362989, "field 'mIvIcon'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, 2131364775, "field 'tvName'", TextView.class);
    target.tvTotalSize = Utils.findRequiredViewAsType(source, 2131364776, "field 'tvTotalSize'", TextView.class);
    target.mCheckView = Utils.findRequiredViewAsType(source, 2131363075, "field 'mCheckView'", ImageView.class);
    target.mTvAddiInfo = Utils.findRequiredViewAsType(source, 2131364691, "field 'mTvAddiInfo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LargeFileChildItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvIcon = null;
    target.tvName = null;
    target.tvTotalSize = null;
    target.mCheckView = null;
    target.mTvAddiInfo = null;
  }
}
