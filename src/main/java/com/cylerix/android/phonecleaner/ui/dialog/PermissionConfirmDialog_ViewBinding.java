/*
 * Sends clicks on tv_secondary and tv_confirm to PermissionConfirmDialog.onClick, which branches
 * on the view id. No dialog fields are set. The two views are kept only so unbind can detach their
 * listeners.
 */
package com.cylerix.android.phonecleaner.ui.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylerix.android.phonecleaner.R;

public class PermissionConfirmDialog_ViewBinding implements Unbinder {
  private PermissionConfirmDialog target;

  private View viewSecondary;

  private View viewConfirm;

  @UiThread
  public PermissionConfirmDialog_ViewBinding(final PermissionConfirmDialog target,
      View source) {
    this.target = target;

    View view;
    // Throws if the layout has no tv_secondary view, and the quoted text names the bound method in
    // that error.
    view = Utils.findRequiredView(source, R.id.tv_secondary, "method 'onClick'");
    viewSecondary = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onClick'");
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Detaching both listeners drops their references to the dialog.
    viewSecondary.setOnClickListener(null);
    viewSecondary = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
  }
}
