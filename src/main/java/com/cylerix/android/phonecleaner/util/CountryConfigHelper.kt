/*
 * Supplies the per-country configuration by parsing JSON stored under ConfigByCountry2 in the
 * key-value store and caching the parsed object in memory. getConfigByCountry parses again when
 * nothing is cached or when ThrottleGuard.isWithin1000000ms returns false. setCachedConfig
 * replaces the cache directly, and isWeatherEnabled reads one flag from it.
 */
package com.cylerix.android.phonecleaner.util

import com.cylerix.android.phonecleaner.data.net.model.ConfigByCountry
import com.google.gson.internal.Primitives
import core.base.data.json.utils.JsonUtils as JsonHelper
import com.pelrivik.android.base.utils.KvStore as SPHelper
import java.lang.reflect.Type

object CountryConfigHelper {

    private var cachedConfig: ConfigByCountry? = null

    @JvmStatic
    fun isWeatherEnabled(): Boolean {
        val config = getConfigByCountry()
        // A weather_controler of "1" gives true; a null config, a null value, "0" or non-numeric
        // text all give false.
        return parseIntOrDefault(config?.weather_controler, 0) == 1
    }

    @JvmStatic
    fun getConfigByCountry(): ConfigByCountry? {
        if (cachedConfig == null || !ThrottleGuard.isWithin1000000ms()) {
            val jsonString = SPHelper.getInstance().getString("ConfigByCountry2", null)
            // With no stored string, the previous cached value is returned, and that value may be
            // null.
            if (jsonString != null) {
                try {
                    // A parse or cast failure also keeps the previous cached value.
                    val result = JsonHelper.getInstance().fromJson<Any>(jsonString, ConfigByCountry::class.java as Type)
                    cachedConfig = Primitives.wrap(ConfigByCountry::class.java).cast(result)
                } catch (e: Exception) {
                    // Keep as is when parsing fails
                }
            }
        }
        return cachedConfig
    }

    @JvmStatic
    fun setCachedConfig(config: ConfigByCountry?) {
        cachedConfig = config
    }

    @JvmStatic
    fun parseIntOrDefault(str: String?, defaultVal: Int): Int {
        try {
            return if (str != null) Integer.parseInt(str) else defaultVal
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            return defaultVal
        }
    }
}
