/*
 * Runs as a Kotlin Function0 callback: it closes the activity's permission dialog if it is
 * showing, records the open_background_pop_permission flag in KvStore, logs an event and then
 * applies the chosen style.
 */
package com.cylerix.android.phonecleaner.ui.charge;

import com.android.pelrivik.statistics.StatisticsAgent;
import com.pelrivik.android.base.utils.KvStore;

import kotlin.jvm.functions.Function0;

class BackgroundPopPermissionCallback implements Function0 {
    final ChargeStyleActivity activity;

    BackgroundPopPermissionCallback(ChargeStyleActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object invoke() {
        if (this.activity.permissionDialog.isVisible()) {
            this.activity.permissionDialog.dismissAllowingStateLoss();
        }
        KvStore.getInstance().putBoolean("open_background_pop_permission", true);
        StatisticsAgent.logEvent("BatteryProtection_HoutaiPermission_Opened");
        this.activity.applyChosenStyle();
        // Function0 must return a value, so null stands for no result.
        return null;
    }
}
