/*
 * Connects InformationProtectionResultActivity's view fields to the inflated layout. The
 * constructor looks up each view by id and assigns it into the target, and unbind releases the
 * target. Every lookup is required, so a missing view, or one of another type, throws
 * IllegalStateException with the quoted field text in its message.
 */
package com.cylerix.android.phonecleaner.ui.informationprotection;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.motion.widget.MotionLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylerix.android.phonecleaner.ui.vip.UpdateVipView;
import com.cylerix.android.phonecleaner.widget.FeatureCardView;

public class InformationProtectionResultActivity_ViewBinding implements Unbinder {
  private InformationProtectionResultActivity target;

  @UiThread
  public InformationProtectionResultActivity_ViewBinding(InformationProtectionResultActivity target,
      View source) {
    this.target = target;

    target.ivCleanIcon = Utils.findRequiredViewAsType(source, 2131362436, "field 'ivCleanIcon'", ImageView.class);
    target.tvCleanedSize = Utils.findRequiredViewAsType(source, 2131364193, "field 'tvCleanedSize'", TextView.class);
    target.updateVipView = Utils.findRequiredViewAsType(source, 2131365053, "field 'updateVipView'", UpdateVipView.class);
    target.layoutAd = Utils.findRequiredViewAsType(source, 2131363159, "field 'layoutAd'", RelativeLayout.class);
    target.viewFeatureCard = Utils.findRequiredViewAsType(source, 2131365172, "field 'viewFeatureCard'", FeatureCardView.class);
    target.motionLayout = Utils.findRequiredViewAsType(source, 2131363597, "field 'motionLayout'", MotionLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target reference is cleared before the fields, so a second unbind call hits the null
    // check and throws instead of running again. After unbind, the listed view fields are null.
    InformationProtectionResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCleanIcon = null;
    target.tvCleanedSize = null;
    target.layoutAd = null;
    target.viewFeatureCard = null;
    target.motionLayout = null;
  }
}
