/*
 * Handles swipe gestures on WeatherPushActivity. A tap cancels notification 1108, opens
 * NotifySplashActivity with extras built from the style and the weather info, then dismisses the
 * activity. A finished swipe closes it.
 */
package com.cylerix.android.phonecleaner.ui.weather

import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import com.cylerix.android.phonecleaner.notification.ui.NotifySplashActivity
import com.cylerix.android.phonecleaner.notification.ui.widget.SwipeBackLayout

class WeatherPushSwipeListener(val activity: WeatherPushActivity) :
    SwipeBackLayout.SwipeBackListener {
    override fun onTap() {
        val manager = NotificationManagerCompat.from(activity)
        manager.cancel(1108)
        val intent = Intent(activity, NotifySplashActivity::class.java).apply {
            // Style 1 maps to type 25; any other style maps to 26.
            putExtra("type", if (WeatherPushActivity.getStyle(activity) == 1) 25 else 26)
            // "from" is added only when weather info exists and reports abnormal weather; null
            // info skips it.
            if (WeatherPushActivity.getWeatherInfo(activity)?.isAbnormalWeather() == true) {
                putExtra("from", "weather_warm")
            }
            putExtra("notifyId", 1108)
        }
        activity.startActivity(intent)
        activity.dismiss()
    }

    override fun onFinish() {
        activity.finish()
    }

    override fun onSwipeProgress(progress: Float) {
    }
}
