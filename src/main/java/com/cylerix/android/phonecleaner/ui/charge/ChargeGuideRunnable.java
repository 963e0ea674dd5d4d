/*
 * Task that opens GuideUsageActivity with argument 1, and does nothing when the charge style
 * activity is already finishing.
 */
package com.cylerix.android.phonecleaner.ui.charge;

import com.cylerix.android.phonecleaner.ui.permission.GuideUsageActivity;

class ChargeGuideRunnable implements Runnable {
    final ChargeStyleActivity activity;

    ChargeGuideRunnable(ChargeStyleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.isActivityFinishing()) {
            return;
        }
        GuideUsageActivity.start(this.activity, 1);
    }
}
