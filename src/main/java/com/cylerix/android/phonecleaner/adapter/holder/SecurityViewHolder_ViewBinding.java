/*
 * Connects the five view fields of SecurityViewHolder to views found under a source view, and
 * nulls them on unbind. bindData dereferences these fields, so it needs this constructor to have
 * run first and unbind not yet called.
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

public class SecurityViewHolder_ViewBinding implements Unbinder {
  private SecurityViewHolder target;

  @UiThread
  public SecurityViewHolder_ViewBinding(SecurityViewHolder target, View source) {
    this.target = target;

    // Each lookup fails when the id is missing or the view is not of the given class, and the
    // quoted field name is used in the error.
    target.iv_pic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'iv_pic'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_bom = Utils.findRequiredViewAsType(source, R.id.tv_bom, "field 'tv_bom'", TextView.class);
    target.tv_ignore = Utils.findRequiredViewAsType(source, R.id.tv_ignore, "field 'tv_ignore'", TextView.class);
    target.tv_repair = Utils.findRequiredViewAsType(source, R.id.tv_repair, "field 'tv_repair'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SecurityViewHolder target = this.target;
    // The first unbind clears target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_pic = null;
    target.tv_title = null;
    target.tv_bom = null;
    target.tv_ignore = null;
    target.tv_repair = null;
  }
}
