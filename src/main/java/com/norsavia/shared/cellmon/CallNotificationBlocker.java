package com.norsavia.shared.cellmon;

import android.annotation.TargetApi;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

/**
 * Cancels call-category notifications while blocking is enabled. Every other notification is left
 * alone.
 */
@TargetApi(18)
public class CallNotificationBlocker extends NotificationListenerService {
    private static boolean callBlockingEnabled = false;

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (callBlockingEnabled && Notification.CATEGORY_CALL.equals(sbn.getNotification().category)) {
            cancelNotification(sbn.getKey());
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {

    }

    public static void stop(Context context) {
        callBlockingEnabled = false;
        context.stopService(buildServiceIntent(context));
    }

    public static void start(Context context) {
        // Set before starting the service so that notifications posted right after start are
        // already blocked.
        callBlockingEnabled = true;
        context.startService(buildServiceIntent(context));
    }

    private static Intent buildServiceIntent(Context context) {
        return new Intent(context, CallNotificationBlocker.class);
    }
}
