/*
 * Kotlin Function0 callback that opens the app's permission settings through PermissionHelper2,
 * using the application context rather than the activity it holds, and then returns null.
 */
package com.cylerix.android.phonecleaner.ui.charge;

import com.cylerix.android.phonecleaner.util.PermissionHelper2;
import com.pelrivik.android.base.AppContext;

import kotlin.jvm.functions.Function0;

class CleanCacheCallback implements Function0 {
    final ChargeStyleActivity activity;

    CleanCacheCallback(ChargeStyleActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object invoke() {
        PermissionHelper2.openAppPermissionSettings(AppContext.getInstance().getContext());
        return null;
    }
}
