/*
 * Connects the three view fields of RecommendDataBannerViewHolder to views found under a source
 * view, and nulls them again on unbind. The constructor fills the fields, and unbind may run only
 * once per binding instance.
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

public class RecommendDataBannerViewHolder_ViewBinding implements Unbinder {
  private RecommendDataBannerViewHolder target;

  @UiThread
  public RecommendDataBannerViewHolder_ViewBinding(RecommendDataBannerViewHolder target, View
      source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent under source or the view has the wrong
    // type, and the quoted field name is used in that error.
    target.img_rec = Utils.findRequiredViewAsType(source, R.id.img_rec, "field 'img_rec'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendDataBannerViewHolder target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of nulling fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_rec = null;
    target.tv_title = null;
    target.tv_content = null;
  }
}
