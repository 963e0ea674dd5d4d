/*
 * Butter Knife binder for PowerMsgActivity. The constructor looks up each view in the source view
 * by resource id and writes it into the activity's fields, and unbind clears those fields again.
 * Views are found with findRequiredViewAsType, so a missing view or one of the wrong class fails
 * during binding instead of leaving a null field. After unbind the fields are null, which is why
 * ChargeCountDownTimer checks chargeTime before it uses it.
 */
package com.cylerix.android.phonecleaner.ui.charge;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelrivik.android.base.coustom.view.CircleProgressBar;

public class PowerMsgActivity_ViewBinding implements Unbinder {
    /**
     * Holds the bound activity until unbind runs; null marks the bindings as cleared.
     */
    private PowerMsgActivity target;

    /**
     * Must run on the UI thread. The quoted field descriptions are used only in the error message
     * when a lookup fails.
     */
    @UiThread
    public PowerMsgActivity_ViewBinding(PowerMsgActivity target, View source) {
        this.target = target;

        target.back = Utils.findRequiredViewAsType(source, 2131364151, "field 'back'", ImageView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, 2131362413, "field 'progressBar'", CircleProgressBar.class);
        target.parentBattery = Utils.findRequiredViewAsType(source, 2131365045, "field 'parentBattery'", TextView.class);
        target.chargeTime = Utils.findRequiredViewAsType(source, 2131364715, "field 'chargeTime'", TextView.class);
        target.imgCharge1 = Utils.findRequiredViewAsType(source, 2131362865, "field 'imgCharge1'", ImageView.class);
        target.tvCharge1 = Utils.findRequiredViewAsType(source, 2131364837, "field 'tvCharge1'", TextView.class);
        target.imgCharge2 = Utils.findRequiredViewAsType(source, 2131362864, "field 'imgCharge2'", ImageView.class);
        target.tvCharge2 = Utils.findRequiredViewAsType(source, 2131364719, "field 'tvCharge2'", TextView.class);
        target.imgCharge3 = Utils.findRequiredViewAsType(source, 2131362867, "field 'imgCharge3'", ImageView.class);
        target.tvCharge3 = Utils.findRequiredViewAsType(source, 2131364949, "field 'tvCharge3'", TextView.class);
        target.lyCapacity = Utils.findRequiredViewAsType(source, 2131363354, "field 'lyCapacity'", RelativeLayout.class);
        target.health = Utils.findRequiredViewAsType(source, 2131362507, "field 'health'", TextView.class);
        target.capacity = Utils.findRequiredViewAsType(source, 2131362508, "field 'capacity'", TextView.class);
        target.temperature = Utils.findRequiredViewAsType(source, 2131362509, "field 'temperature'", TextView.class);
        target.voltage = Utils.findRequiredViewAsType(source, 2131362510, "field 'voltage'", TextView.class);
        target.tvCharge = Utils.findRequiredViewAsType(source, 2131364718, "field 'tvCharge'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reads target and then clears it before touching any field, so a second unbind call
        // throws instead of running twice.
        PowerMsgActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling each field releases the views, so the activity no longer references the old
        // layout.
        target.back = null;
        target.progressBar = null;
        target.parentBattery = null;
        target.chargeTime = null;
        target.imgCharge1 = null;
        target.tvCharge1 = null;
        target.imgCharge2 = null;
        target.tvCharge2 = null;
        target.imgCharge3 = null;
        target.tvCharge3 = null;
        target.lyCapacity = null;
        target.health = null;
        target.capacity = null;
        target.temperature = null;
        target.voltage = null;
        target.tvCharge = null;
    }
}
