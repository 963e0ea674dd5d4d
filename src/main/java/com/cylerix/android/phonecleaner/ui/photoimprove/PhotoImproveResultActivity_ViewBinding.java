/*
 * Binds the nine view fields of PhotoImproveResultActivity and clears them again. The constructor
 * finds each view by id in the source view and assigns it to the target's field; the description
 * string names the field in the error raised when a view is missing or of the wrong type. unbind
 * nulls the same fields.
 */
package com.cylerix.android.phonecleaner.ui.photoimprove;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.ui.vip.UpdateVipView;
import com.cylerix.android.phonecleaner.widget.FeatureCardView;

public class PhotoImproveResultActivity_ViewBinding implements Unbinder {
  private PhotoImproveResultActivity target;

  @UiThread
  public PhotoImproveResultActivity_ViewBinding(PhotoImproveResultActivity target, View source) {
    this.target = target;

    target.featureCardView = Utils.findRequiredViewAsType(source, R.id.featureCardView, "field 'featureCardView'", FeatureCardView.class);
    target.ivCleanIcon = Utils.findRequiredViewAsType(source, R.id.iv_clean_icon, "field 'ivCleanIcon'", ImageView.class);
    target.tvCleanedSize = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'tvCleanedSize'", TextView.class);
    target.tvCleanedCount = Utils.findRequiredViewAsType(source, R.id.tv_cleaned, "field 'tvCleanedCount'", TextView.class);
    target.llList = Utils.findRequiredView(source, R.id.ll_list, "field 'llList'");
    target.updateVipView = Utils.findRequiredViewAsType(source, R.id.updateVipView, "field 'updateVipView'", UpdateVipView.class);
    target.layoutAd = Utils.findRequiredViewAsType(source, R.id.layout_ad, "field 'layoutAd'", RelativeLayout.class);
    target.btnExpand = Utils.findRequiredView(source, R.id.btn_expand, "field 'btnExpand'");
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoImproveResultActivity target = this.target;
    // A second unbind call throws here, because the target reference is cleared after the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.featureCardView = null;
    target.ivCleanIcon = null;
    target.tvCleanedSize = null;
    target.tvCleanedCount = null;
    target.llList = null;
    target.updateVipView = null;
    target.layoutAd = null;
    target.btnExpand = null;
    target.recyclerView = null;
  }
}
