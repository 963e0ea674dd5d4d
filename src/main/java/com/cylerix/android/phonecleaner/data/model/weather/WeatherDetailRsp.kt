package com.cylerix.android.phonecleaner.data.model.weather

/** The weather server's reply: where the readings are for, and the readings. */
class WeatherDetailRsp {
    var location: WeatherLocation? = null
    var detail: WeatherDetail? = null
}
