package com.cylerix.android.phonecleaner.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.cylerix.android.phonecleaner.util.AdStatistics
import com.cylerix.android.phonecleaner.util.TrashScanner2

/**
 * The app's resident keep-alive service. It starts its keeper KeepService1 (which holds the
 * memory notification in the foreground and re-arms the keep-alive alarm), refreshes that
 * notification's memory figure every minute, and starts the background services that the
 * receivers hand to it.
 */
class KeepLiveService : Service() {

    private val handler = Handler(Looper.getMainLooper())
    private val trashTimerAction = KeepLiveServiceTrashTimerAction(this)
    private val trashTimer = object : Runnable {
        override fun run() {
            trashTimerAction()
            handler.postDelayed(this, TRASH_TIMER_INTERVAL)
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        running = true
        startService(this, Intent(this, KeepService1::class.java))
        handler.post(trashTimer)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY

    override fun onDestroy() {
        handler.removeCallbacks(trashTimer)
        running = false
        super.onDestroy()
    }

    /** Reads the memory in use again and refreshes the resident notification with it. */
    fun onTrashTimer() {
        AdStatistics.updateMemoryPercent(TrashScanner2.getInstance().getRoundedMemoryPercent(true))
    }

    companion object {
        private const val TRASH_TIMER_INTERVAL = 60 * 1000L

        @Volatile
        private var running = false

        @JvmStatic
        fun isRunning(): Boolean = running

        /** Starts the service that the intent names; from O on, as a foreground service when a background start is refused. */
        @JvmStatic
        fun startService(context: Context, intent: Intent) {
            try {
                context.startService(intent)
            } catch (e: IllegalStateException) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(intent)
                }
            }
        }
    }
}
