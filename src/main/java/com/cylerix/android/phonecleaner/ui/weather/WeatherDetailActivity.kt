package com.cylerix.android.phonecleaner.ui.weather

import android.view.View
import com.android.pelrivik.baseui.BaseActivity
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.data.model.weather.WeatherInfo
import com.cylerix.android.phonecleaner.util.TemperatureFormatter
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_weather_detail.*

/**
 * The weather page that the home tools open: the city, the current weather, today's hours and
 * the next days. It shows the cached reading at once and the fresh one when the request returns,
 * and asks again for the device's position once it is known.
 */
class WeatherDetailActivity : BaseActivity() {

    private var weatherRequest: Disposable? = null

    override fun getLayoutId2(): Int = R.layout.activity_weather_detail

    override fun initView() {
        titleBar?.setSubPageTitle(R.string.weather_title)
        WeatherHelper.getCachedWeather()?.let {
            val today = ArrayList<WeatherInfo>()
            val next = ArrayList<WeatherInfo>()
            WeatherHelper.loadCachedForecast(today, next)
            showWeather(it, today, next)
        }
    }

    override fun initData() {
        requestWeather()
        // A new position (with the location permission) asks again for the weather there.
        LocationHelper.requestLocation(this) {
            LocationHelper.stopLocating()
            requestWeather()
        }
    }

    override fun onDestroy() {
        LocationHelper.stopLocating()
        super.onDestroy()
    }

    private fun requestWeather() {
        // The request for a newer position replaces one still on its way, whose answer could come last.
        weatherRequest?.dispose()
        weatherRequest = WeatherHelper.requestWeatherNow { _, current, today, next ->
            if (!isActivityDestroyed && current != null) {
                showWeather(current, today, next)
            }
        }
    }

    private fun showWeather(current: WeatherInfo, today: List<WeatherInfo>, next: List<WeatherInfo>) {
        current.setInfo(WeatherHelper.getTimezoneOffset())
        tv_city.text = LocationHelper.getLastCity()
        iv_weather.setImageResource(current.resId)
        tv_temp.text = TemperatureFormatter.formatTemperature((current.main?.temp ?: 0f).toInt(), this)
        tv_weather.text = current.weather?.description ?: ""
        tv_weather_info.text = current.main?.rangTempDes ?: ""
        day_weather_view.visibility = if (today.isEmpty()) View.GONE else View.VISIBLE
        day_weather_view.setPoints(today)
        week_weather_view.visibility = if (next.isEmpty()) View.GONE else View.VISIBLE
        week_weather_view.setData(next, true)
    }
}
