/*
 * Builds PendingIntents that open SplashActivity with a mode extra (17, 3, 50, 2 or 7), the
 * caller's from value and a notification type. Each uses a new task and a random request code from
 * randomRequestCode. Only the mode 2 variant catches creation failures and returns null.
 */
package com.cylerix.android.phonecleaner.util

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.cylerix.android.phonecleaner.ui.SplashActivity

object NotificationIntentFactory {
    /**
     * 创建指定类型的通知 PendingIntent
     * @param context Context
     * @param type 通知类型
     * @param from 来源标识
     */
    @JvmStatic
    fun getTypedIntent(context: Context, type: Int?, from: Int): PendingIntent? {
        val intent = Intent(context, SplashActivity::class.java)
        intent.putExtra("intent_param_mode", 17)
        intent.putExtra("intent_param_from", from)
        // The type extra is left out when null, so the receiver sees it as absent rather than as a
        // default number.
        if (type != null) {
            intent.putExtra("extra_notification_type", type)
        }
        // NEW_TASK lets the activity start from a non-Activity context such as a notification.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // FLAG_UPDATE_CURRENT overwrites the extras of an existing matching PendingIntent, so two
        // calls that draw the same request code share one and the later extras win; FLAG_IMMUTABLE
        // satisfies the mutability flag required on Android 12 and later.
        return PendingIntent.getActivity(
            context,
            randomRequestCode(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    // Mode 3
    @JvmStatic
    fun getModeThreeIntent(context: Context, type: Int, from: Int): PendingIntent? {
        val intent = Intent(context, SplashActivity::class.java)
        intent.putExtra("intent_param_mode", 3)
        intent.putExtra("intent_param_from", from)
        intent.putExtra("extra_notification_type", type)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        return PendingIntent.getActivity(
            context,
            randomRequestCode(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    // Mode 50
    @JvmStatic
    fun getMode50Intent(context: Context?, type: Int, from: Int): PendingIntent? {
        val intent = Intent(context, SplashActivity::class.java)
        intent.putExtra("intent_param_mode", 50)
        intent.putExtra("intent_param_from", from)
        intent.putExtra("extra_notification_type", type)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        return PendingIntent.getActivity(
            context,
            randomRequestCode(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * 安全版本：Mode 2
     */
    @JvmStatic
    fun getMode2IntentSafe(context: Context, type: Int, from: Int): PendingIntent? {
        val intent = Intent(context, SplashActivity::class.java)
        intent.putExtra("intent_param_mode", 2)
        intent.putExtra("intent_param_from", from)
        intent.putExtra("extra_notification_type", type)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // Any creation failure is printed and turned into null, so callers must handle a missing
        // PendingIntent.
        return try {
            PendingIntent.getActivity(
                context,
                randomRequestCode(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        } catch (t: Throwable) {
            t.printStackTrace()
            null
        }
    }

    // Mode 7
    @JvmStatic
    fun getMode7Intent(context: Context?, type: Int, from: Int): PendingIntent? {
        val intent = Intent(context, SplashActivity::class.java)
        intent.putExtra("intent_param_mode", 7)
        intent.putExtra("intent_param_from", from)
        intent.putExtra("extra_notification_type", type)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        return PendingIntent.getActivity(
            context,
            randomRequestCode(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    // 0~999 的随机请求码
    @JvmStatic
    fun randomRequestCode(): Int = (Math.random() * 1000).toInt()
}
