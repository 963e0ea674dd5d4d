/*
 * Opens the deep-clean screen when the attached view is tapped. It logs the push click first, then
 * starts the screen and dismisses the owning notification activity.
 */
package com.cylerix.android.phonecleaner.notification.ui;

import android.content.Intent;
import android.view.View;

import com.cylerix.android.phonecleaner.notification.utils.PushStatistics;
import com.cylerix.android.phonecleaner.ui.depthclean.DepthCleanActivity;

class DepthCleanClickListener implements View.OnClickListener {
    final LocalNotificationActivity activity;

    DepthCleanClickListener(LocalNotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PushStatistics.logPushClick("DeepScaned");
        Intent intent = new Intent(activity, DepthCleanActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target screen in the task
        // and clears the activities above it, instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        activity.dismiss();
    }
}
