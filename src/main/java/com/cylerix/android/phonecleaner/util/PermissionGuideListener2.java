/*
 * Guide listener that StoragePermissionAction attaches to its storage permission check. Dismissing
 * posts PermissionManager.dismissAllPermissions to AppContext's queue. Showing posts a task that
 * opens GuideUsageActivity for the owner's activity.
 */
package com.cylerix.android.phonecleaner.util;

import com.cylerix.android.phonecleaner.ui.permission.GuideUsageActivity;
import com.cylerix.android.phonecleaner.widget.PermissionManager;
import com.pelrivik.android.base.AppContext;
import com.pelrivik.android.base.utils.permission.Storage11PermissionCheck;

class PermissionGuideListener2
        implements Storage11PermissionCheck.GuideListener {
    final StoragePermissionAction owner;

    PermissionGuideListener2(StoragePermissionAction storagePermissionAction) {
        this.owner = storagePermissionAction;
    }

    @Override
    public void dismissGuide() {
        PermissionManager permissionManager = PermissionManager.INSTANCE;
        AppContext.post(PermissionManager::dismissAllPermissions);
    }

    @Override
    public void showGuide() {
        // The guide opens after an 88 ms delay on AppContext rather than at once.
        AppContext.postDelayed(new Runnable() {
            @Override
            public void run() {
                GuideUsageActivity.start(owner.activity, 0);
            }
        }, 88L);
    }
}
