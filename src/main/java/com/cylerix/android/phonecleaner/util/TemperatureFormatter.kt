package com.cylerix.android.phonecleaner.util

import android.content.Context
import android.telephony.TelephonyManager
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.utils.KvStore
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Shows a temperature given in degrees Celsius in the user's unit: Celsius, or Fahrenheit when the
 * stored choice ("temp_unit_c") says so, by default when the SIM country is the US.
 */
object TemperatureFormatter {

    @JvmStatic
    fun isCelsius(context: Context?): Boolean {
        var byCountry = true
        try {
            val ctx = context ?: AppContext.getInstance().context
            val tm = ctx.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
            val country = tm?.simCountryIso
            if (!country.isNullOrEmpty() && country.uppercase(Locale.US).contains("US")) {
                byCountry = false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return KvStore.getInstance().getBoolean("temp_unit_c", byCountry)
    }

    @JvmStatic
    fun setCelsius(celsius: Boolean) {
        KvStore.getInstance().putBoolean("temp_unit_c", celsius)
    }

    @JvmStatic
    fun getTemperatureUnit(context: Context?): String = if (isCelsius(context)) "℃" else "℉"

    @JvmStatic
    fun getUnitSymbol(context: Context?): String = getTemperatureUnit(context)

    @JvmStatic
    fun format(context: Context?): String = getTemperatureUnit(context)

    /** The number alone, in the user's unit, rounded to a whole degree. */
    @JvmStatic
    fun formatTemperatureShort(celsius: Number, context: Context?): String {
        val value = celsius.toDouble()
        val shown = if (isCelsius(context)) value else value * 1.8 + 32
        return shown.roundToInt().toString()
    }

    @JvmStatic
    fun formatTemperature(celsius: Number, context: Context?): String =
        formatTemperatureShort(celsius, context) + getTemperatureUnit(context)

    @JvmStatic
    fun format(celsius: Number, context: Context?): String = formatTemperature(celsius, context)

    @JvmStatic
    fun formatMinTemperature(celsius: Number, context: Context?): String = formatTemperature(celsius, context)

    @JvmStatic
    fun formatMaxTemperature(celsius: Number, context: Context?): String = formatTemperature(celsius, context)

    /** The unit that a bare temperature is read in. */
    @JvmStatic
    fun getTempTips(context: Context?): String = getTemperatureUnit(context)
}

/** The number alone, in the user's unit (the caller adds the degree sign). */
fun Number.temperatureFormat(context: Context?): String = TemperatureFormatter.formatTemperatureShort(this, context)
