package com.cylerix.android.phonecleaner.data.model.weather

import android.content.Context
import androidx.core.content.ContextCompat
import com.cylerix.android.phonecleaner.R
import java.util.Calendar
import java.util.TimeZone
import kotlin.math.roundToInt

/**
 * One weather reading at dt (seconds, UTC). setInfo(timezone) works out what the place's clock
 * shows: the hour, the week day, the picture of the weather and the temperature text.
 */
class WeatherInfo {
    var dt: Long = 0
    var main: Main? = null
    var weather: Weather? = null
    var wind: Wind? = null

    @Transient
    var showHour: Int = 0

    @Transient
    var showWeekDayResId: Int = R.string.weather_week_sun

    @Transient
    var resId: Int = R.drawable.weather_clouds

    @Transient
    var tempStr: String = ""

    /** Thunderstorms, heavy rain, snow, squalls and tornadoes, or a temperature of 35° and above or -10° and below. */
    val isAbnormalWeather: Boolean
        get() {
            val id = weather?.id ?: 0
            val temp = main?.temp ?: 0f
            return id in 200..299 || id in 502..531 || id in 600..699 || id == 771 || id == 781 || temp >= 35f || temp <= -10f
        }

    fun setInfo(timezoneOffset: Int) {
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        calendar.timeInMillis = (dt + timezoneOffset) * 1000L
        showHour = calendar.get(Calendar.HOUR_OF_DAY)
        showWeekDayResId = WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1]
        resId = when (weather?.id ?: 0) {
            in 200..299 -> R.drawable.weather_storm
            in 300..599 -> R.drawable.weather_rain
            in 600..699 -> R.drawable.weather_snow
            in 700..799 -> R.drawable.weather_fog
            800 -> R.drawable.weather_clear
            else -> R.drawable.weather_clouds
        }
        tempStr = main?.rangTempDes ?: ""
    }

    class Main {
        var temp: Float = 0f
        var tempMin: Float = 0f
        var tempMax: Float = 0f
        var humidity: Int = 0

        /** Air quality index from 1 (good) to 5 (very poor); 0 when unknown. */
        var aqi: Int = 0

        val rangTempDes: String
            get() = "${tempMin.roundToInt()}°/${tempMax.roundToInt()}°"

        fun getAqi(context: Context): String? {
            return if (aqi in 1..5) context.getString(AQI_TEXTS[aqi - 1]) else null
        }

        fun getAqiColor(context: Context): Int? {
            return if (aqi in 1..5) ContextCompat.getColor(context, AQI_COLORS[aqi - 1]) else null
        }
    }

    class Weather {
        var id: Int = 0
        var main: String? = null
        var description: String? = null
        var icon: String? = null
    }

    class Wind {
        /** metres per second */
        var speed: Float = 0f

        /** where the wind comes from, in degrees clockwise from north */
        var deg: Int = 0

        fun getWindDes(context: Context): String {
            return context.getString(WIND_DIRECTIONS[((deg % 360 + 360) % 360 + 22) / 45 % 8])
        }
    }

    companion object {
        private val WEEK_DAYS = intArrayOf(
            R.string.weather_week_sun, R.string.weather_week_mon, R.string.weather_week_tue,
            R.string.weather_week_wed, R.string.weather_week_thu, R.string.weather_week_fri, R.string.weather_week_sat
        )
        private val AQI_TEXTS = intArrayOf(
            R.string.weather_aqi_good, R.string.weather_aqi_fair, R.string.weather_aqi_moderate,
            R.string.weather_aqi_poor, R.string.weather_aqi_very_poor
        )
        private val AQI_COLORS = intArrayOf(
            R.color.weather_aqi_good, R.color.weather_aqi_fair, R.color.weather_aqi_moderate,
            R.color.weather_aqi_poor, R.color.weather_aqi_very_poor
        )
        private val WIND_DIRECTIONS = intArrayOf(
            R.string.weather_wind_n, R.string.weather_wind_ne, R.string.weather_wind_e, R.string.weather_wind_se,
            R.string.weather_wind_s, R.string.weather_wind_sw, R.string.weather_wind_w, R.string.weather_wind_nw
        )
    }
}
