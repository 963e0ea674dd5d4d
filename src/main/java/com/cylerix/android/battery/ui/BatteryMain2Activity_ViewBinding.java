/*
 * Butter Knife view binding for BatteryMain2Activity: the constructor looks up each required view
 * in source, casts it and assigns it to the activity's fields, failing if a view is absent or of
 * the wrong type. Eight views send clicks to onClickView through DebouncingOnClickListener; four
 * of them (desc_3, layout_mode, layout_health, layout_record) are also stored in activity fields,
 * and four (btn_scan, ic_fix, tv_ok, tvModeBtn) only get a listener. The binding keeps the target
 * and each clickable view so that unbind can clear the fields and listeners; unbind works once,
 * and a second call throws.
 */
package com.cylerix.android.battery.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylerix.android.battery.R;
import com.cylerix.android.battery.widget.BatteryStatus;
import com.cylerix.android.battery.widget.BatteryStatusBar;

public class BatteryMain2Activity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind treats null here as a second call.
     */
    private BatteryMain2Activity target;

    /**
     * Kept only so unbind can remove their click listeners; four of them are the same views stored
     * in the activity's fields.
     */
    private View viewCapacity;
    private View viewLayoutMode;
    private View viewLayoutHealth;
    private View viewLayoutRecord;
    private View viewBtnScan;
    private View viewIcFix;
    private View viewTvOk;
    private View viewTvModeBtn;

    @UiThread
    public BatteryMain2Activity_ViewBinding(BatteryMain2Activity target, View source) {
        this.target = target;

        target.batteryStatusBar = Utils.findRequiredViewAsType(source, R.id.batteryStatusBar, "field 'batteryStatusBar'", BatteryStatusBar.class);
        target.batteryTemp = Utils.findRequiredViewAsType(source, R.id.batteryTemp, "field 'batteryTemp'", BatteryStatus.class);
        target.batteryV = Utils.findRequiredViewAsType(source, R.id.batteryV, "field 'batteryV'", BatteryStatus.class);
        target.batteryElectricity = Utils.findRequiredViewAsType(source, R.id.batteryElectricity, "field 'batteryElectricity'", BatteryStatus.class);
        target.health = Utils.findRequiredViewAsType(source, R.id.desc_1, "field 'health'", TextView.class);
        target.technology = Utils.findRequiredViewAsType(source, R.id.desc_2, "field 'technology'", TextView.class);
        // findRequiredView followed by castView lets one lookup serve both the field and the click
        // listener; the description string names the field and method in any failure message.
        viewCapacity = Utils.findRequiredView(source, R.id.desc_3, "field 'capacityView' and method 'onClickView'");
        target.capacityView = Utils.castView(viewCapacity, R.id.desc_3, "field 'capacityView'", TextView.class);
        // DebouncingOnClickListener drops a click that arrives right after another before doClick
        // forwards the view; onClickView then tells the views apart by id.
        viewCapacity.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickView(view);
            }
        });
        viewLayoutMode = Utils.findRequiredView(source, R.id.layout_mode, "field 'layoutMode' and method 'onClickView'");
        target.layoutMode = Utils.castView(viewLayoutMode, R.id.layout_mode, "field 'layoutMode'", LinearLayout.class);
        viewLayoutMode.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickView(view);
            }
        });
        viewLayoutHealth = Utils.findRequiredView(source, R.id.layout_health, "field 'layoutHealth' and method 'onClickView'");
        target.layoutHealth = Utils.castView(viewLayoutHealth, R.id.layout_health, "field 'layoutHealth'", LinearLayout.class);
        viewLayoutHealth.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickView(view);
            }
        });
        viewLayoutRecord = Utils.findRequiredView(source, R.id.layout_record, "field 'layoutRecord' and method 'onClickView'");
        target.layoutRecord = Utils.castView(viewLayoutRecord, R.id.layout_record, "field 'layoutRecord'", LinearLayout.class);
        viewLayoutRecord.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickView(view);
            }
        });
        target.healthPercent = Utils.findRequiredViewAsType(source, R.id.health_percent, "field 'healthPercent'", TextView.class);
        target.healthPercentSymbol = Utils.findRequiredViewAsType(source, R.id.health_percent_symbol, "field 'healthPercentSymbol'", TextView.class);
        target.tvRecord = Utils.findRequiredViewAsType(source, R.id.tv_charge_record, "field 'tvRecord'", TextView.class);
        target.tv_charge_record_time = Utils.findRequiredViewAsType(source, R.id.tv_charge_record_time, "field 'tv_charge_record_time'", TextView.class);

        // Bound as a field only, with no click handler.
        target.ly_ad = Utils.findRequiredViewAsType(source, R.id.ly_ad, "field 'ly_ad'", ViewGroup.class);

        // These views get no activity field; only their listeners are kept.
        viewBtnScan = Utils.findRequiredView(source, R.id.btn_scan, "method 'onClickView'");
        viewBtnScan.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickView(view);
            }
        });
        viewIcFix = Utils.findRequiredView(source, R.id.ic_fix, "method 'onClickView'");
        viewIcFix.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickView(view);
            }
        });
        viewTvOk = Utils.findRequiredView(source, R.id.tv_ok, "method 'onClickView'");
        viewTvOk.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickView(view);
            }
        });
        viewTvModeBtn = Utils.findRequiredView(source, R.id.tvModeBtn, "method 'onClickView'");
        viewTvModeBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickView(view);
            }
        });
    }

    /**
     * Subclasses that override unbind must call this one.
     */
    @CallSuper
    @Override
    public void unbind() {
        // Clears the target first so a repeated unbind throws, then sets to null each of the
        // fifteen fields the constructor assigned.
        BatteryMain2Activity unbinding = this.target;
        if (unbinding == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;

            unbinding.batteryStatusBar = null;
            unbinding.batteryTemp = null;
            unbinding.batteryV = null;
            unbinding.batteryElectricity = null;
            unbinding.health = null;
            unbinding.technology = null;
            unbinding.capacityView = null;
            unbinding.healthPercent = null;
            unbinding.healthPercentSymbol = null;
            unbinding.tvRecord = null;
            unbinding.tv_charge_record_time = null;
            unbinding.layoutMode = null;
            unbinding.layoutHealth = null;
            unbinding.layoutRecord = null;
            unbinding.ly_ad = null;

            // Each of the eight listeners is removed through the stored view, so these views no
            // longer call into the activity after unbind.
            viewCapacity.setOnClickListener(null);
            viewCapacity = null;
            viewLayoutMode.setOnClickListener(null);
            viewLayoutMode = null;
            viewLayoutHealth.setOnClickListener(null);
            viewLayoutHealth = null;
            viewLayoutRecord.setOnClickListener(null);
            viewLayoutRecord = null;
            viewBtnScan.setOnClickListener(null);
            viewBtnScan = null;
            viewIcFix.setOnClickListener(null);
            viewIcFix = null;
            viewTvOk.setOnClickListener(null);
            viewTvOk = null;
            viewTvModeBtn.setOnClickListener(null);
            viewTvModeBtn = null;
        }
    }
}
