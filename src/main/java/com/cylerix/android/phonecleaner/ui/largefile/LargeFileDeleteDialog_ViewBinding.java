/*
 * Binds LargeFileDeleteDialog's views by id and routes taps on the cancel view to the dialog's
 * onClick. Every lookup is required, so a missing or wrongly typed view throws
 * IllegalStateException with the quoted text in its message. The cancel view is also kept in its
 * own field, so unbind can detach its listener after the dialog's fields are cleared. unbind may
 * run only once; a second call throws.
 */
package com.cylerix.android.phonecleaner.ui.largefile;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.cylerix.android.phonecleaner.widget.AppSpecialDeleteProgressView;

public class LargeFileDeleteDialog_ViewBinding implements Unbinder {
  private LargeFileDeleteDialog target;

  private View tvCancelView;

  @UiThread
  public LargeFileDeleteDialog_ViewBinding(final LargeFileDeleteDialog target, View source) {
    this.target = target;

    target.lottieAnimationView = Utils.findRequiredViewAsType(source, 2131363347, "field 'lottieAnimationView'", LottieAnimationView.class);
    target.progressView = Utils.findRequiredViewAsType(source, 2131363767, "field 'progressView'", AppSpecialDeleteProgressView.class);
    target.tvDeleteNum = Utils.findRequiredViewAsType(source, 2131364758, "field 'tvDeleteNum'", TextView.class);
    target.tvTotalNum = Utils.findRequiredViewAsType(source, 2131364944, "field 'tvTotalNum'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, 2131364759, "field 'tvDesc'", TextView.class);
    View view;
    // The view is found once and used both as the tvCancel field and as the click source; castView
    // checks that it is a TextView.
    view = Utils.findRequiredView(source, 2131362290, "field 'tvCancel' and method 'onClick'");
    target.tvCancel = Utils.castView(view, 2131362290, "field 'tvCancel'", TextView.class);
    tvCancelView = view;
    // DebouncingOnClickListener forwards the tap to onClick while ignoring rapid repeats, ahead of
    // the dialog's own isFastClick check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LargeFileDeleteDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lottieAnimationView = null;
    target.progressView = null;
    target.tvDeleteNum = null;
    target.tvTotalNum = null;
    target.tvDesc = null;
    target.tvCancel = null;

    // Removing the listener drops the view's reference to the dialog through the anonymous click
    // listener.
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
  }
}
