/*
 * Handles the settings phase of Storage11PermissionCheck for one StoragePermissionAction. When
 * checking finishes, it posts a call that dismisses all permission prompts. When the all-files
 * settings screen opens, it starts the usage guide 88 ms later with the action's activity.
 */
package com.cylerix.android.phonecleaner.util;

import com.cylerix.android.phonecleaner.ui.permission.GuideUsageActivity;
import com.cylerix.android.phonecleaner.widget.PermissionManager;
import com.pelrivik.android.base.AppContext;
import com.pelrivik.android.base.utils.permission.Storage11PermissionCheck;

class StoragePermissionListener implements Storage11PermissionCheck.SettingsListener {
    final StoragePermissionAction action;

    StoragePermissionListener(StoragePermissionAction action) {
        this.action = action;
    }

    @Override
    public void onCheckFinished() {
        AppContext.post(new Runnable() {
            @Override
            public void run() {
                PermissionManager.dismissAllPermissions();
            }
        });
    }

    @Override
    public void onSettingsOpened() {
        AppContext.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Passes 0, where openUsageGuide passes 2, and uses the action's activity instead
                // of the application context.
                GuideUsageActivity.start(StoragePermissionListener.this.action.activity, 0);
            }
        }, 88);
    }
}
