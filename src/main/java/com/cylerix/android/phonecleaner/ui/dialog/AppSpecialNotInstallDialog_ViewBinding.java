/*
 * Makes the not-installed dialog's confirm button close the dialog. It sets no fields on the
 * dialog and keeps the button only so unbind can detach the listener.
 */
package com.cylerix.android.phonecleaner.ui.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylerix.android.phonecleaner.R;
import com.pelrivik.android.base.utils.AppActionUtils;

public class AppSpecialNotInstallDialog_ViewBinding implements Unbinder {
  private AppSpecialNotInstallDialog target;

  private View viewConfirm;

  @UiThread
  public AppSpecialNotInstallDialog_ViewBinding(final AppSpecialNotInstallDialog target,
      View source) {
    this.target = target;

    View view;
    // Throws if the inflated layout has no tv_confirm view.
    view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onClick'");
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // confirm closes the dialog unless it was a repeated click
        if (!AppActionUtils.isFastClick() && p0.getId() == R.id.tv_confirm) {
          // dismiss is called directly on the dialog, so the dialog class needs no click method of
          // its own.
          target.dismiss();
        }
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // unbind may run only once, and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Detaching the listener releases the listener's reference to the dialog.
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
  }
}
