/*
 * Function0 that, when invoked, passes the stored context and reminder type to
 * NotificationShowManager.showNotification and returns null. NotificationLauncher posts it
 * alongside an ActivityLaunchAction.
 */
package com.cylerix.android.phonecleaner.util;

import android.content.Context;

import com.cylerix.android.phonecleaner.notification.service.NotificationShowManager;

import kotlin.jvm.functions.Function0;

public final class ReminderAction
        implements Function0 {
    private final Context context;
    private final int reminderType;

    public ReminderAction(Context context, int reminderType) {
        this.context = context;
        this.reminderType = reminderType;
    }

    @Override
    public final Object invoke() {
        NotificationShowManager.getInstance().showNotification(context, reminderType);
        return null;
    }
}
