package com.cylerix.android.phonecleaner.util

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.pelrivik.android.base.AppContext

/**
 * The app's notification helper and the small shared states that feature pages set: it builds
 * the app's notifications on its own channel, keeps the resident memory notification (id 100) up
 * to date, tells whether notifications may be shown and whether a notification id shows for the
 * first time, and reports the pushes it posts.
 */
object AdStatistics {

    private const val CHANNEL_ID = "phone_cleaner"
    private const val RESIDENT_ID = 100

    @JvmField
    val instance: AdStatistics = this

    /** Whether the torch is on; the torch screen draws its icon from it. */
    @JvmStatic
    var torchOn = false

    /** The torch's state as the shortcut and widget read it. */
    @JvmField
    val helper = TorchState()

    private val shownIds = HashSet<Int>()
    private var memoryPercent = 0
    private var switchOn = true
    private var changed = false
    private var cleaned = false
    private var tracking = false
    private var cpuNotifyShown = false
    private var exitLogged = false

    private val context: Context get() = AppContext.getInstance().context

    class TorchState {
        var on = false
            private set

        fun updateState(on: Boolean) {
            this.on = on
        }
    }

    object AppEnter {
        @JvmStatic
        fun reportBoostPush(memoryPercent: Int) {
            StatisticsAgent.onEvent("Boost_Push_Show", "percent=$memoryPercent")
        }
    }

    fun createNotificationBuilder(context: Context, channelId: String?): NotificationCompat.Builder {
        val channel = channelId ?: CHANNEL_ID
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (manager.getNotificationChannel(channel) == null) {
                manager.createNotificationChannel(
                    NotificationChannel(channel, context.getString(R.string.util_notification_channel), NotificationManager.IMPORTANCE_DEFAULT)
                )
            }
        }
        return NotificationCompat.Builder(context, channel)
    }

    fun isNotificationEnabled(): Boolean = NotificationManagerCompat.from(context).areNotificationsEnabled()

    fun canNotify(): Boolean = isNotificationEnabled()

    /** True the first time an id shows in this run of the app. */
    fun isFirstShow(notifyId: Int): Boolean = synchronized(shownIds) { shownIds.add(notifyId) }

    fun shouldReportShow(notifyId: Int): Boolean = isFirstShow(notifyId)

    /** The battery broadcast's switch; the resident notification does not hang on it. */
    fun setSwitch(on: Boolean) {
        switchOn = on
    }

    /** The resident notification that shows how much memory is in use; a tap opens the app (from 1, the notification bar). */
    @JvmStatic
    fun buildNotification(percent: Int): Notification? {
        val ctx = context
        return createNotificationBuilder(ctx, null)
            .setSmallIcon(R.drawable.notification)
            .setContentTitle(ctx.getString(R.string.util_resident_memory, percent))
            .setContentIntent(NotificationIntentFactory.getTypedIntent(ctx, null, 1))
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .build()
    }

    fun updateMemoryPercent(percent: Int) {
        if (percent == memoryPercent) return
        memoryPercent = percent
        if (isNotificationEnabled()) {
            buildNotification(percent)?.let { NotificationManagerCompat.from(context).notify(RESIDENT_ID, it) }
        }
    }

    /** Posts the "cleaned" notice for a finished clean: the size cleaned, or that all is clean. */
    @JvmStatic
    fun report(unit: String, cleanLevel: Int) {
        val ctx = context
        val text = if (cleanLevel == 0) ctx.getString(R.string.util_clean_done_nothing)
        else ctx.getString(R.string.util_clean_done, unit)
        if (!isNotificationEnabled()) return
        val notification = createNotificationBuilder(ctx, null)
            .setSmallIcon(R.drawable.notification)
            .setContentTitle(text)
            .setAutoCancel(true)
            .build()
        NotificationManagerCompat.from(ctx).notify(RESIDENT_ID + 1, notification)
        StatisticsAgent.onEvent("Clean_Notification_Show", "level=$cleanLevel")
    }

    @JvmStatic
    fun logEvent(code: Int) {
        StatisticsAgent.logEvent("Event_$code")
    }

    /** Pushes wait while the screen is off, whatever their type. */
    @JvmStatic
    fun isSkipped(showType: Int): Boolean = true

    /** A tap on the junk icon counts as notification-bar use only once a clean has been done. */
    @JvmStatic
    fun shouldReportForUse(): Boolean = cleaned

    @JvmStatic
    fun setChanged(changed: Boolean) {
        this.changed = changed
    }

    @JvmStatic
    fun setCleanState(cleaned: Boolean) {
        this.cleaned = cleaned
    }

    @JvmStatic
    fun setTracking(tracking: Boolean) {
        this.tracking = tracking
    }

    @JvmStatic
    fun setCpuNotifyShown(shown: Boolean) {
        cpuNotifyShown = shown
    }

    @JvmStatic
    fun logExit(exit: Boolean) {
        exitLogged = exit
    }
}
