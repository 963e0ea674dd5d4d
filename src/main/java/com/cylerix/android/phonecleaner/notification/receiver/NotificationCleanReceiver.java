/*
 * Handles a notification broadcast: cancels the notification named by the notifyId extra, then
 * releases resources tied to it, chosen by the intent action.
 */
package com.cylerix.android.phonecleaner.notification.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.core.app.NotificationManagerCompat;

import com.cylerix.android.phonecleaner.notification.ui.newui.NotifyCleanOverActivity;
import com.cylerix.android.phonecleaner.util.UseReportHelper;

public class NotificationCleanReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        int notifyId = 0;
        String type = null;
        if (intent != null) {
            notifyId = intent.getIntExtra("notifyId", -1);
            type = intent.getAction();
        }
        // A missing extra gives -1 and a null intent leaves 0, so in both cases nothing is
        // cancelled.
        if (notifyId > 0) {
            NotificationManagerCompat.from(context).cancel(notifyId);
        }

        if (type == null) {
            return;
        }

        if (type.equals("DailyReport")) {
            UseReportHelper.release();
        } else if (type.equals("cleanOver")) {
            // The cached bitmap is recycled, then the static reference is cleared so the recycled
            // bitmap is not handed out again.
            Bitmap cachedBitmap = NotifyCleanOverActivity.getCachedBitmap();
            if (cachedBitmap != null) {
                cachedBitmap.recycle();
            }
            NotifyCleanOverActivity.setCachedBitmap(null);
        }
    }
}
