/*
 * Binds the title views of DeleteFileConfirmDialog and sends confirm and cancel clicks to its
 * single onClick, which tells the buttons apart by view id. Both listeners are kept so unbind can
 * detach them.
 */
package com.cylerix.android.phonecleaner.ui.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylerix.android.phonecleaner.R;

public class DeleteFileConfirmDialog_ViewBinding implements Unbinder {
  private DeleteFileConfirmDialog target;

  private View viewConfirm;

  private View viewCancel;

  @UiThread
  public DeleteFileConfirmDialog_ViewBinding(final DeleteFileConfirmDialog target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks tv_title or tv_sub_title, or either is not a TextView.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_sub_title, "field 'tvSubTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onClick'");
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Both buttons share one handler, and the dialog branches on getId.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
    viewCancel = view;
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
    // unbind may run only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Detaching the listeners releases their references to the dialog.
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}
