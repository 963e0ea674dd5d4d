package com.cylerix.android.phonecleaner.data.model.weather

/**
 * The readings of one place: now, the coming hours (todayList) and the coming days (nextList).
 * timezone is the place's offset from UTC in seconds.
 */
class WeatherDetail {
    var timezone: Int = 0
    var current: WeatherInfo? = null
    var todayList: List<WeatherInfo>? = null
    var nextList: List<WeatherInfo>? = null

    override fun toString(): String {
        return "WeatherDetail(timezone=$timezone, today=${todayList?.size}, next=${nextList?.size})"
    }
}
