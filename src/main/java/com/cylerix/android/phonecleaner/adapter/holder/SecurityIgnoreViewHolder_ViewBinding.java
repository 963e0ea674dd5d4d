/*
 * Connects the six view fields of SecurityIgnoreViewHolder to views found under a source view, and
 * nulls them again on unbind. The holder's bindData dereferences these fields, so it needs this
 * constructor to have run first and unbind not yet called.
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

public class SecurityIgnoreViewHolder_ViewBinding implements Unbinder {
  private SecurityIgnoreViewHolder target;

  @UiThread
  public SecurityIgnoreViewHolder_ViewBinding(SecurityIgnoreViewHolder target, View source) {
    this.target = target;

    // Each lookup fails when the id is missing under source or the view has the wrong type, and
    // the quoted field name is used in that error.
    target.iv_pic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'iv_pic'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_bom = Utils.findRequiredViewAsType(source, R.id.tv_bom, "field 'tv_bom'", TextView.class);
    target.tv_bom1 = Utils.findRequiredViewAsType(source, R.id.tv_bom1, "field 'tv_bom1'", TextView.class);
    target.tv_repair = Utils.findRequiredViewAsType(source, R.id.tv_repair, "field 'tv_repair'", TextView.class);
    target.tv_restore = Utils.findRequiredViewAsType(source, R.id.tv_restore, "field 'tv_restore'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SecurityIgnoreViewHolder target = this.target;
    // target is cleared on the first call, so unbinding twice throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field releases the holder's references to the views.
    target.iv_pic = null;
    target.tv_title = null;
    target.tv_bom = null;
    target.tv_bom1 = null;
    target.tv_repair = null;
    target.tv_restore = null;
  }
}
