/*
 * Binds the fragment's required RecyclerView from the inflated view onto its field and clears that
 * field on unbind, throwing if unbind is called twice.
 */
package com.cylerix.android.phonecleaner.ui.special.clean;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylerix.android.phonecleaner.R;

public class AppSpecialMediaChooseFragment_ViewBinding implements Unbinder {
  private AppSpecialMediaChooseFragment target;

  @UiThread
  public AppSpecialMediaChooseFragment_ViewBinding(AppSpecialMediaChooseFragment target,
      View source) {
    this.target = target;

    // Throws if file_recyclerView is missing from the layout or is not a RecyclerView.
    target.fileRecyclerView = Utils.findRequiredViewAsType(source, R.id.file_recyclerView, "field 'fileRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppSpecialMediaChooseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fileRecyclerView = null;
  }
}
