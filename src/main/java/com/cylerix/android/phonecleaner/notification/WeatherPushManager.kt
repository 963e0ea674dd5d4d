package com.cylerix.android.phonecleaner.notification

import com.cylerix.android.phonecleaner.ui.weather.WeatherHelper
import com.cylerix.android.phonecleaner.ui.weather.WeatherPushActivity
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.utils.KvStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import java.util.Calendar
import kotlin.coroutines.resume

/**
 * The weather pop-up push: once a day per style, today's weather in the morning and the next
 * days' in the evening. While the fresh reading is fetched, its job is held so that the screen-on
 * receiver keeps other pushes back.
 */
object WeatherPushManager {

    private var weatherJob: Job? = null

    @JvmStatic
    fun getJob(): Job? = weatherJob

    @JvmStatic
    fun setJob(job: Job?) {
        weatherJob = job
    }

    /**
     * Shows the card when its time has come (before noon today's, from 18:00 the next days'),
     * it was not shown today and a reading is known, then runs onShown; otherwise runs onNotShown.
     */
    @JvmStatic
    fun weatherPush(force: Boolean, onNotShown: () -> Unit, onShown: () -> Unit) {
        val hour = Calendar.getInstance()[Calendar.HOUR_OF_DAY]
        val isToday = hour < 12
        val key = if (isToday) "weather_push_today_date" else "weather_push_future_date"
        val today = AdHelper.getTodayDate()
        if (!force && (hour in 12..17 || KvStore.getInstance().getString(key, "") == today
                    || WeatherHelper.getCachedWeather() == null)) {
            onNotShown.invoke()
            return
        }
        weatherJob = GlobalScope.launch(Dispatchers.Main) {
            withTimeoutOrNull(10000L) {
                suspendCancellableCoroutine<Unit> { cont ->
                    WeatherHelper.requestWeatherNow { _, _, _, _ -> if (cont.isActive) cont.resume(Unit) }
                }
            }
            weatherJob = null
            if (WeatherHelper.getCachedWeather() == null) {
                onNotShown.invoke()
                return@launch
            }
            KvStore.getInstance().putString(key, today)
            show(isToday)
            onShown.invoke()
        }
    }

    fun testTodayWeatherPush() = show(true)

    fun testFutureWeatherPush() = show(false)

    private fun show(isToday: Boolean) {
        AppContext.getInstance().getContext().startActivity(WeatherPushActivity.newIntent(isToday))
    }
}
