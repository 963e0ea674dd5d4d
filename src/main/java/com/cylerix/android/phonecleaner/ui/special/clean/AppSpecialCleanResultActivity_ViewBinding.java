/*
 * Binds the result screen's views to the activity's fields by resource id, and clears them again
 * on unbind. The constructor looks up every field as a required view, so a missing id or a view of
 * the wrong type fails at binding time instead of leaving a null field. unbind may run only once.
 */
package com.cylerix.android.phonecleaner.ui.special.clean;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.ui.vip.UpdateVipView;
import com.cylerix.android.phonecleaner.widget.FeatureCardView;

public class AppSpecialCleanResultActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; it is null after unbinding.
   */
  private AppSpecialCleanResultActivity target;

  @UiThread
  public AppSpecialCleanResultActivity_ViewBinding(AppSpecialCleanResultActivity target,
      View source) {
    this.target = target;

    // Each required lookup throws if the view is absent or not of the given class. The quoted
    // field name goes into the error message.
    target.vgClean = Utils.findRequiredViewAsType(source, R.id.vgClean, "field 'vgClean'", ViewGroup.class);
    target.vgResult = Utils.findRequiredViewAsType(source, R.id.vgResult, "field 'vgResult'", ViewGroup.class);
    target.mFanView = Utils.findRequiredViewAsType(source, R.id.fan_view, "field 'mFanView'", LottieAnimationView.class);
    target.lyTrashSize = Utils.findRequiredViewAsType(source, R.id.ly_trash_size, "field 'lyTrashSize'", ViewGroup.class);
    target.tvTrashSize = Utils.findRequiredViewAsType(source, R.id.tvTrashSize, "field 'tvTrashSize'", TextView.class);
    target.tvUnit = Utils.findRequiredViewAsType(source, R.id.tvUnit, "field 'tvUnit'", TextView.class);
    target.ivCleanIcon = Utils.findRequiredViewAsType(source, R.id.ivCleanIcon, "field 'ivCleanIcon'", ImageView.class);
    target.tvCleanResult = Utils.findRequiredViewAsType(source, R.id.tvCleanResult, "field 'tvCleanResult'", TextView.class);
    target.motionLayout = Utils.findRequiredViewAsType(source, R.id.motionLayout, "field 'motionLayout'", MotionLayout.class);
    target.vgRecommend = Utils.findRequiredViewAsType(source, R.id.vgRecommend, "field 'vgRecommend'", FeatureCardView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.mScrollView, "field 'mScrollView'", ScrollView.class);
    // Looked up without a type, since the field is a plain View.
    target.mLayoutContent = Utils.findRequiredView(source, R.id.layout_content, "field 'mLayoutContent'");
    target.updateVipView = Utils.findRequiredViewAsType(source, R.id.updateVipView, "field 'updateVipView'", UpdateVipView.class);
    target.lyAd = Utils.findRequiredViewAsType(source, R.id.ly_ad, "field 'lyAd'", RelativeLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    AppSpecialCleanResultActivity target = this.target;
    // A second unbind fails fast instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its own reference first, then clears the activity's view fields.
    this.target = null;

    target.vgClean = null;
    target.vgResult = null;
    target.mFanView = null;
    target.tvTrashSize = null;
    target.tvUnit = null;
    target.tvCleanResult = null;
    target.motionLayout = null;
    target.vgRecommend = null;
    target.mLayoutContent = null;
    target.lyAd = null;
    target.recyclerView = null;
  }
}
