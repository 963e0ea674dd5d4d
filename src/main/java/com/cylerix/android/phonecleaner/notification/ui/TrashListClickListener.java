/*
 * Opens the junk file list on a tap. It logs the push click first, then starts the list and
 * dismisses the owning notification activity.
 */
package com.cylerix.android.phonecleaner.notification.ui;

import android.content.Intent;
import android.view.View;

import com.cylerix.android.phonecleaner.notification.utils.PushStatistics;
import com.cylerix.android.phonecleaner.ui.clean.TrashListActivity;

class TrashListClickListener implements View.OnClickListener {
    final LocalNotificationActivity activity;

    TrashListClickListener(LocalNotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PushStatistics.logPushClick("JunkFile_Scaned");
        Intent intent = new Intent(activity, TrashListActivity.class);
        // CLEAR_TOP with SINGLE_TOP lets an existing list screen in the task be reused, with any
        // activities stacked above it cleared.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        activity.dismiss();
    }
}
