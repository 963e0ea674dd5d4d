/*
 * Shows a cached weather card as a dismissible overlay activity, launched through newIntent with
 * style 1 for today or 2 for the next days. onCreate reads the current reading straight from the
 * KvStore key that WeatherHelper writes, and finishes at once when nothing is cached. Otherwise it
 * reports a tag, fills the views and animates the card in. Style 2 also loads the cached next list
 * through WeatherHelper.loadCachedForecast. The close button and Back go through dismiss, which
 * animates out before finishing, while onPause finishes directly.
 */
package com.cylerix.android.phonecleaner.ui.weather

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.data.model.weather.WeatherInfo
import com.cylerix.android.phonecleaner.notification.ui.NotifyBaseActivity
import com.cylerix.android.phonecleaner.notification.ui.widget.SwipeBackLayout
import com.cylerix.android.phonecleaner.notification.utils.NotificationPostTool
import com.cylerix.android.phonecleaner.util.AppUtils
import com.cylerix.android.phonecleaner.util.TemperatureFormatter
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.utils.KvStore
import core.base.data.json.utils.JsonUtils
import common.ui.util.DpUtils
import kotlinx.android.synthetic.main.layout_weather_push.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class WeatherPushActivity : NotifyBaseActivity() {
    /**
     * 1 for today and 2 for the next days; it is read from the intent in onCreate and defaults to
     * 1.
     */
    private var style = 1
    private var weatherInfo: WeatherInfo? = null

    private var rootView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val notificationManagerCompat = NotificationManagerCompat.from(this)
        // Removes the notification with id 1108 as soon as the card opens; the close button
        // cancels the same id.
        notificationManagerCompat.cancel(1108)
        inflateBody(com.cylerix.android.phonecleaner.R.layout.layout_weather_push)
        style = intent.getIntExtra("intent_key_style", 1)
        // Deferred so the card animates in only after its views are filled; it never runs on the
        // path that finishes for lack of data.
        val fadeIn = { animateIn(layout_bg, 300L) }
        rootView = findViewById(R.id.lly_main)
        configureWindow()

        layout_bg.setBackgroundResource(com.cylerix.android.phonecleaner.R.drawable.shape_bg_rect_fff5f5f5_r18)
        val params = layout_bg.layoutParams
        // The card spans the screen width minus 18 dp.
        params.width = DpUtils.getScreenWidth() - AppUtils.dpToPx(18F).toInt()
        layout_bg.layoutParams = params

        val swipeBackLayout: SwipeBackLayout? = findViewById(com.cylerix.android.phonecleaner.R.id.swipe_layout)
        swipeBackLayout?.setSwipeBackListener(WeatherPushSwipeListener(
                this))

        rootView?.let { it ->
            it.setBackgroundResource(R.drawable.t2)
            findViewById<ImageView>(R.id.iv_close).setOnClickListener {
                val notificationManagerCompat = NotificationManagerCompat.from(this)
                notificationManagerCompat.cancel(1108)
                dismiss()
            }

            // This local shadows the field, which is assigned only after a non-null reading is
            // found.
            var weatherInfo: WeatherInfo? = null
            try {
                val cacheJson = KvStore.getInstance()
                        .getString("KEY_CACHE_WEATHER_CURRENT", "")
                weatherInfo = JsonUtils.getInstance()
                        .fromJson<WeatherInfo>(cacheJson, WeatherInfo::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            weatherInfo?.setInfo(KvStore.getInstance()
                    .getIntDefault("KEY_WEATHER_CURRENT_TIMEZONE_OFFSET"))
            // With no cached reading there is nothing to show, so the activity closes without
            // animating in.
            if (weatherInfo == null) {
                finish()
                return
            }
            this.weatherInfo = weatherInfo
            // Style 1 reports weather_warm for abnormal weather and weather_today otherwise; any
            // other style reports weather_tomorrow.
            if (style == 1) {
                if (weatherInfo.isAbnormalWeather) {
                    NotificationPostTool.onTagRequested("weather_warm", null)
                } else {
                    NotificationPostTool.onTagRequested("weather_today", null)
                }
            } else {
                NotificationPostTool.onTagRequested("weather_tomorrow", null)
            }
            findViewById<TextView>(R.id.tv_title).text = LocationHelper.getLastCity()
            // Calendar.AM_PM is 0 before noon, which selects Clean_Notification_Message_2;
            // otherwise Clean_Notification_Message_1 is used. Either one is followed by a space
            // and the 24-hour HH:mm time.
            findViewById<TextView>(R.id.tv_time).text = SimpleDateFormat("HH:mm").let {
                    val suffix =
                        if (Calendar.getInstance()[Calendar.AM_PM] == 0) AppContext.getInstance()
                                .getContext().getString(com.cylerix.android.phonecleaner.R.string.Clean_Notification_Message_2)
                        else AppContext.getInstance()
                                .getContext().getString(com.cylerix.android.phonecleaner.R.string.Clean_Notification_Message_1)
                    suffix + " " + it.format(Date())
                }
            findViewById<TextView>(R.id.tv_weather).text = weatherInfo.weather?.description ?: ""
            findViewById<TextView>(R.id.tv_weather_info).text = weatherInfo.main?.rangTempDes ?: ""
            // A missing main block shows 0. toInt truncates toward zero, so 23.7 shows as 23 and
            // -3.6 as -3.
            val temp = weatherInfo.main?.temp ?: 0f
            findViewById<TextView>(R.id.tv_temp).text = TemperatureFormatter.formatTemperature(temp.toInt(), this)
            findViewById<TextView>(R.id.tv_temp_tips).text = TemperatureFormatter.getTempTips(this)
            findViewById<ImageView>(R.id.iv_img).setImageResource(weatherInfo.resId)

            findViewById<ImageView>(R.id.iv_warn).visibility =
                if (weatherInfo.isAbnormalWeather) View.VISIBLE else View.GONE
            // When the cache was written with current conditions, the first next entry is that
            // current reading, so the row shows it followed by three later entries.
            if (style == 2) {
                val next = ArrayList<WeatherInfo>()
                WeatherHelper.loadCachedForecast(ArrayList(),
                        next)
                // With fewer than 4 cached entries the whole row is hidden rather than shown in
                // part; when there are more than 4, only the first 4 are used.
                if (next.size < 4) {
                    findViewById<LinearLayout>(R.id.lly_next).visibility = View.GONE
                } else {
                    findViewById<LinearLayout>(R.id.lly_next).visibility = View.VISIBLE
                    val item1 = next[0]
                    findViewById<TextView>(R.id.tv_day_1).text = getString(item1.showWeekDayResId)
                    findViewById<ImageView>(R.id.iv_weather_1).setImageResource(item1.resId)
                    findViewById<TextView>(R.id.tv_weather_temp_1).text = item1.tempStr

                    val item2 = next[1]
                    findViewById<TextView>(R.id.tv_day_2).text = getString(item2.showWeekDayResId)
                    findViewById<ImageView>(R.id.iv_weather_2).setImageResource(item2.resId)
                    findViewById<TextView>(R.id.tv_weather_temp_2).text = item2.tempStr

                    val item3 = next[2]
                    findViewById<TextView>(R.id.tv_day_3).text = getString(item3.showWeekDayResId)
                    findViewById<ImageView>(R.id.iv_weather_3).setImageResource(item3.resId)
                    findViewById<TextView>(R.id.tv_weather_temp_3).text = item3.tempStr

                    val item4 = next[3]
                    findViewById<TextView>(R.id.tv_day_4).text = getString(item4.showWeekDayResId)
                    findViewById<ImageView>(R.id.iv_weather_4).setImageResource(item4.resId)
                    findViewById<TextView>(R.id.tv_weather_temp_4).text = item4.tempStr

                }
                fadeIn.invoke()

            } else {
                fadeIn.invoke()
            }
        }

    }

    /**
     * Back is routed to the animated dismiss instead of super, so finish happens when the exit
     * animation ends.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss()
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Leaving the screen ends the card, so it is not shown again when the user returns.
     */
    override fun onPause() {
        super.onPause()
        finish()
    }

    /**
     * Runs animateOut on the card for 300 ms and finishes only when that animation ends.
     */
    override fun dismiss() {
        animateOut(layout_bg, 300, true, object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                finish()
            }

            override fun onAnimationStart(animation: Animation) {}
        })
    }

    companion object {
        /**
         * Give outside code read access to the private style and weather fields; weatherInfo stays
         * null until onCreate finds a cached reading.
         */
        fun getStyle(activity: WeatherPushActivity): Int = activity.style

        fun getWeatherInfo(activity: WeatherPushActivity): WeatherInfo? = activity.weatherInfo

        @JvmStatic
        fun newIntent(isToday: Boolean): Intent {
            // The intent is built from the application context rather than an activity, which
            // requires FLAG_ACTIVITY_NEW_TASK. isToday true maps to style 1 and false to style 2.
            val intent = Intent(AppContext.getInstance().getContext(),
                    WeatherPushActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("intent_key_style", if (isToday) 1 else 2)
            return intent
        }
    }


}
