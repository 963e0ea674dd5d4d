/*
 * Connects the dialog's view fields and its cancel click to the inflated layout, and later undoes
 * that. The constructor looks up each required view by id, checks its type, stores it on the
 * dialog and routes debounced cancel clicks to onClick. unbind clears the fields and the listener.
 */
package com.cylerix.android.phonecleaner.ui.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.widget.AppSpecialDeleteProgressView;

public class AppSpecialFileCalculateProgressDialog_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which also uses it to detect a second call.
   */
  private AppSpecialFileCalculateProgressDialog target;

  /**
   * Kept so that unbind can remove the click listener.
   */
  private View cancelView;

  @UiThread
  public AppSpecialFileCalculateProgressDialog_ViewBinding(final AppSpecialFileCalculateProgressDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view has another type, and names
    // the field in its message.
    target.lottieAnimationView = Utils.findRequiredViewAsType(source, R.id.lottie_animation_view, "field 'lottieAnimationView'", LottieAnimationView.class);
    target.progressView = Utils.findRequiredViewAsType(source, R.id.progress_view, "field 'progressView'", AppSpecialDeleteProgressView.class);
    target.tvDeleteNum = Utils.findRequiredViewAsType(source, R.id.tv_delete_num, "field 'tvDeleteNum'", TextView.class);
    target.tvTotalNum = Utils.findRequiredViewAsType(source, R.id.tv_total_num, "field 'tvTotalNum'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onClick'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    cancelView = view;
    // DebouncingOnClickListener drops clicks that arrive too close together before it calls
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AppSpecialFileCalculateProgressDialog target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lottieAnimationView = null;
    target.progressView = null;
    target.tvDeleteNum = null;
    target.tvTotalNum = null;
    target.tvDesc = null;
    target.tvCancel = null;

    // Removing the listener keeps the view from calling into the dialog after unbind.
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
