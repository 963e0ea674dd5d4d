/*
 * Connects the three view fields of SelfStartingAppViewHolder to views found under a source view,
 * and nulls them again on unbind, which may run only once per binding.
 */
package com.cylerix.android.phonecleaner.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylerix.android.phonecleaner.R;

public class SelfStartingAppViewHolder_ViewBinding implements Unbinder {
  private SelfStartingAppViewHolder target;

  @UiThread
  public SelfStartingAppViewHolder_ViewBinding(SelfStartingAppViewHolder target, View source) {
    this.target = target;

    // A lookup fails when the id is missing or the view has the wrong type, and the quoted field
    // name is used in that error.
    target.iv_pic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'iv_pic'", ImageView.class);
    target.tv_apk_name = Utils.findRequiredViewAsType(source, R.id.tv_apk_name, "field 'tv_apk_name'", TextView.class);
    target.tv_competition = Utils.findRequiredViewAsType(source, R.id.tv_competition, "field 'tv_competition'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelfStartingAppViewHolder target = this.target;
    // target is cleared on the first call, so a repeated unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_pic = null;
    target.tv_apk_name = null;
    target.tv_competition = null;
  }
}
