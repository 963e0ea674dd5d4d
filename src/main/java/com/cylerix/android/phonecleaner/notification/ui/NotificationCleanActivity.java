/*
 * Handles a tap on a posted notification without showing any UI. It reads the notification id and
 * push type from the intent and logs a click event for types 10 to 18. For types 10 and 12 it
 * recycles and clears the bitmap cached on NotifyCleanOverActivity. It then cancels the
 * notification when the id is positive and finishes at once.
 */
package com.cylerix.android.phonecleaner.notification.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

import com.cylerix.android.phonecleaner.notification.ui.newui.NotifyCleanOverActivity;
import com.cylerix.android.phonecleaner.notification.utils.PushStatistics;

public class NotificationCleanActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String eventName = null;
        int notifyId = 0;//通知栏ID
        int pushType = 0;//push类型
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to -1 when the extra is missing, and cancel below runs only for ids above
            // 0.
            notifyId = getIntent().getIntExtra("notifyId", -1);
            getIntent().getStringExtra("key_event_click");
            pushType = getIntent().getIntExtra("key_event_type", 0);

        }
        // Only types 10 to 18 are logged, so getEventName is never asked for a type it maps to
        // null.
        switch (pushType) {
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
                eventName = getEventName(pushType);
                PushStatistics.logPushClick(eventName);
                break;
            default:
                break;
        }
        switch (pushType) {
            case 10:
            case 12: {
                NotifyCleanOverActivity.Companion companion = NotifyCleanOverActivity.Companion;
                // The bitmap is recycled and the reference cleared, so the cache never keeps a
                // recycled bitmap.
                Bitmap mBitmap = NotifyCleanOverActivity.getCachedBitmap();
                if (mBitmap != null) {
                    mBitmap.recycle();
                }
                NotifyCleanOverActivity.setCachedBitmap(null);
                break;
            }
            default:
                break;
        }

        if (notifyId > 0) {
            NotificationManagerCompat.from(this).cancel(notifyId);
        }
        // Finishes in onCreate with no content view, so the user sees no screen.
        finish();
    }

    /**
     * Maps types 10 to 18 to event names and returns null for any other value.
     */
    private String getEventName(int notifyType) {
        switch (notifyType) {
            case 10:
                return "JunkFile_Scaned";
            case 11:
                return "Safe_Scaned";
            case 12:
                return "DeepScaned";
            case 13:
                return "NetWork_Scaned";
            case 14:
                return "Safe_Scaned_Excellent";
            case 15:
                return "Ad_Out_App_Clean";
            case 16:
                return "Ad_Out_App_Boost";
            case 17:
                return "Ad_Out_App_Security";
            case 18:
                return "Ad_Out_App_Battery";
        }
        return null;
    }
}
