package com.cylerix.android.phonecleaner.data.model.weather

/** A place to ask the weather for; lat and lon in degrees. */
class WeatherLocation(var name: String?, var lat: Double, var lon: Double)
