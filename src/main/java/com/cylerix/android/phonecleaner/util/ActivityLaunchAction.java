/*
 * Function0 that, when invoked, opens LocalNotificationActivity in a new task with the stored
 * reminder type in the reminder_type extra, then returns null. NotificationLauncher passes it
 * alongside a ReminderAction when it posts a notification.
 */
package com.cylerix.android.phonecleaner.util;

import android.content.Context;
import android.content.Intent;

import com.cylerix.android.phonecleaner.notification.ui.LocalNotificationActivity;

import kotlin.jvm.functions.Function0;

public final class ActivityLaunchAction
        implements Function0 {

    private final Context context;
    private final int reminderType;

    public ActivityLaunchAction(Context context, int reminderType) {
        this.context = context;
        this.reminderType = reminderType;
    }

    @Override
    public final Object invoke() {
        Intent intent = new Intent(context, LocalNotificationActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a non-Activity context. setFlags
        // replaces any flags already set.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("reminder_type", reminderType);
        // Each invoke starts a fresh launch with the same stored context and type.
        context.startActivity(intent);
        return null;
    }
}
