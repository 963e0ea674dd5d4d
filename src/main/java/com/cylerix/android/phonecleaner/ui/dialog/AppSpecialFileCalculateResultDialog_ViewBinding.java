/*
 * Connects the result dialog's five views to its fields and sends clicks on confirm and close to
 * the dialog's onClick. unbind undoes both steps and may run only once. The lookups search the
 * given source view, so it must already contain the inflated layout.
 */
package com.cylerix.android.phonecleaner.ui.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.acra.R;

public class AppSpecialFileCalculateResultDialog_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind, and a null value is how a second unbind is detected.
   */
  private AppSpecialFileCalculateResultDialog target;

  private View viewConfirm;

  private View viewClose;

  @UiThread
  public AppSpecialFileCalculateResultDialog_ViewBinding(final AppSpecialFileCalculateResultDialog target,
      View source) {
    this.target = target;

    View view;
    // Throws if the view is missing or has the wrong class. The quoted text names the field in
    // that error.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'ivIcon'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, com.cylerix.android.phonecleaner.R.id.tv_desc, "field 'tvDesc'", TextView.class);
    // A single lookup serves both the field and the click listener.
    view = Utils.findRequiredView(source, com.cylerix.android.phonecleaner.R.id.tv_confirm, "field 'tvConfirm' and method 'onClick'");
    target.tvConfirm = Utils.castView(view, com.cylerix.android.phonecleaner.R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
    viewConfirm = view;
    // ButterKnife's debouncing listener filters rapid clicks before onClick, which also runs its
    // own isFastClick check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.cylerix.android.phonecleaner.R.id.close_btn, "field 'mCloseBtn' and method 'onClick'");
    target.mCloseBtn = Utils.castView(view, com.cylerix.android.phonecleaner.R.id.close_btn, "field 'mCloseBtn'", ImageView.class);
    viewClose = view;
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
    AppSpecialFileCalculateResultDialog target = this.target;
    // A second unbind fails here instead of touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvTitle = null;
    target.tvDesc = null;
    target.tvConfirm = null;
    target.mCloseBtn = null;

    // Removing the listeners drops the views' references to the dialog through the anonymous
    // classes.
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
