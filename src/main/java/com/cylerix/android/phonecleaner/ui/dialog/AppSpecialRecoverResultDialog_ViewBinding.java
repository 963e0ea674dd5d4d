/*
 * Binds tvDesc and makes confirm close the recover-result dialog. It then posts RecoverDoneCommand
 * and FlagCommand(false) on the shared RxBus, so any subscriber learns that the dialog was closed
 * through confirm.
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
import com.cylerix.android.phonecleaner.command.FlagCommand;
import com.cylerix.android.phonecleaner.command.RecoverDoneCommand;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.utils.AppActionUtils;

public class AppSpecialRecoverResultDialog_ViewBinding implements Unbinder {
  private AppSpecialRecoverResultDialog target;

  private View viewConfirm;

  @UiThread
  public AppSpecialRecoverResultDialog_ViewBinding(final AppSpecialRecoverResultDialog target,
      View source) {
    this.target = target;

    View view;
    // Throws if the layout has no tv_desc TextView.
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onClick'");
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // confirm closes the dialog and notifies listeners on the bus
        if (!AppActionUtils.isFastClick() && p0.getId() == R.id.tv_confirm) {
          // The dialog is dismissed first, and then the two commands are posted in this order. A
          // dismissal that does not go through this click posts nothing.
          target.dismiss();
          RxBus.getInstance().post(new RecoverDoneCommand());
          RxBus.getInstance().post(new FlagCommand(false));
        }
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AppSpecialRecoverResultDialog target = this.target;
    // A second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the dialog's view field so it no longer points at the released layout.
    target.tvDesc = null;

    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
  }
}
