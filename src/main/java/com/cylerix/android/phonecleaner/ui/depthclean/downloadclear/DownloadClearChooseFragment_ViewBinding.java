/*
 * Binds the fragment's recycler view and empty view from the inflated layout, and throws if either
 * id is missing. unbind sets both fields to null and throws when it is called a second time.
 */
package com.cylerix.android.phonecleaner.ui.depthclean.downloadclear;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylerix.android.phonecleaner.R;

public class DownloadClearChooseFragment_ViewBinding implements Unbinder {
  private DownloadClearChooseFragment target;

  @UiThread
  public DownloadClearChooseFragment_ViewBinding(DownloadClearChooseFragment target,
      View source) {
    this.target = target;

    target.fileRecyclerView = Utils.findRequiredViewAsType(source, R.id.file_recycler_view, "field \'fileRecyclerView\'", RecyclerView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field \'emptyView\'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadClearChooseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fileRecyclerView = null;
    target.emptyView = null;
  }
}
