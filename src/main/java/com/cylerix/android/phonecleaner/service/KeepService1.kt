/*
 * Runs as a foreground service that also registers itself with DaemonHelper as a keeper of
 * KeepLiveService. onCreate enters the foreground at once and sets up DaemonHelper. Each
 * onStartCommand builds a notification that opens MainActivity, creates its channel on Android O
 * and later or posts it directly on older versions, then enters the foreground again. The
 * foreground notification comes from AdStatistics, built from a rounded memory percentage, not
 * from the notification built in onStartCommand.
 */
package com.cylerix.android.phonecleaner.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.util.Log

import com.cylerix.android.phonecleaner.ui.home.MainActivity
import com.cylerix.android.phonecleaner.util.AdStatistics
import com.cylerix.android.phonecleaner.util.TrashScanner2
import com.pelrivik.android.base.service.DaemonHelper

class KeepService1 : Service() {

    private var notificationManager: NotificationManager? = null
    /**
     * Holds the notification most recently built in onStartCommand.
     */
    private var foregroundNotification: Notification? = null

    /**
     * Returning null means no client can bind; the service is only started.
     */
    override fun onBind(intent: Intent): IBinder? {
        Log.e("Leon", "KeepService1  onBind")
        return null
    }

    override fun onCreate() {
        super.onCreate()
        // Entering the foreground at creation meets the platform rule that a service started with
        // startForegroundService must call startForeground promptly.
        showForegroundNotification()
        // The alarm for KeepLiveService is scheduled only when DaemonHelper is not already
        // enabled; the interval passed is 60 * 1000 = 60000.
        if (!DaemonHelper.enabled) {
            DaemonHelper.initialize(
                this,
                KeepLiveService::class.java,
                60 * 1000
            )
        }
        // Registration happens on every creation, whether or not DaemonHelper was already enabled.
        DaemonHelper.registerKeeper(
            KeepLiveService::class.java,
            KeepService1::class.java.name
        )
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        Log.e("Leon", "KeepService1  onStartCommand")


        notificationManager =
            this@KeepService1.getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        val mainIntent = Intent(this, MainActivity::class.java)
        // FLAG_UPDATE_CURRENT reuses any existing PendingIntent with request code 1002 and
        // replaces its extras, and FLAG_IMMUTABLE is required when targeting Android 12 and later.
        val pIntent =
            PendingIntent.getActivity(
                this,
                1002,
                mainIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val builder: Notification.Builder =
                Notification.Builder(this, "your_custom_id")
            builder.setContentTitle("Keep通知Title1")
                .setContentText("Keep通知Content1")
                .setSmallIcon(2131689478)
                .setContentIntent(pIntent)
                .setAutoCancel(true)
            val notification: Notification = builder.build()
            
            this.foregroundNotification = notification
            
            //自定义通道ID 通道名称
            val notificationChannel = NotificationChannel(
                "your_custom_id",
                "your_custom_name",
                NotificationManager.IMPORTANCE_LOW
            )
            notificationChannel.setShowBadge(true)
            notificationManager?.createNotificationChannel(notificationChannel)
        } else {
            // Before Android O there are no channels, and this branch is the only one that posts
            // the built notification, under id 2101.
            val builder: Notification.Builder = Notification.Builder(this)
            builder.setContentTitle("通知Title1")
                .setContentText("通知Content1")
                .setSmallIcon(2131689478)
                .setContentIntent(pIntent)
                .setAutoCancel(true)
            val notification = builder.build()
            this.foregroundNotification = notification
            notificationManager?.notify(2101, notification)
        }
        
        showForegroundNotification()

        // The base Service default is START_STICKY for current target levels, so the system may
        // recreate the service after killing it.
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * 显示前台服务通知
     */
    private fun showForegroundNotification() {
        // Any Throwable, such as startForeground being refused, is caught here so that onCreate
        // and onStartCommand continue.
        try {
            // Below Android O startForeground is never called, so the service stays in the
            // background there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val percent = TrashScanner2.getInstance().getRoundedMemoryPercent(false)
                val notification = AdStatistics.buildNotification(percent)
                // A null notification from AdStatistics falls back to an empty Notification under
                // id 100.
                startForeground(100, notification ?: Notification())
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }
}
