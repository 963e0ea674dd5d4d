package com.jalvator.ads.optAdApi

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.SupervisorJob
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext

/**
 * Static helpers shared by the ad layer and the app (the base layer's share: empty checks and
 * coroutine scopes; the ad layer owns the rest).
 */
object AdHelper {
    @JvmStatic
    fun isEmpty(value: Any?): Boolean = when (value) {
        null -> true
        is CharSequence -> value.isEmpty()
        is Collection<*> -> value.isEmpty()
        is Map<*, *> -> value.isEmpty()
        is Array<*> -> value.isEmpty()
        else -> false
    }

    @JvmStatic
    fun isNotEmpty(value: Any?): Boolean = !isEmpty(value)

    @JvmStatic
    fun isNull(value: Any?): Boolean = value == null

    @JvmStatic
    fun isNullOrEmpty(text: CharSequence?): Boolean = TextUtils.isEmpty(text)

    @JvmStatic
    fun hasText(text: CharSequence?): Boolean = !TextUtils.isEmpty(text)

    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()

    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Int = dpToPx(context, dp.toFloat())

    @JvmStatic
    fun pxToDp(context: Context, px: Float): Int = (px / context.resources.displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun pxToDp(context: Context, px: Int): Int = pxToDp(context, px.toFloat())

    @JvmStatic
    fun createScope(context: CoroutineContext): CoroutineScope = CoroutineScope(context)

    /** Background work of the app and the ad layer: IO threads, a failing child stops no other. */
    @JvmField
    val mobiAdGlobal: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private val appMainScope: CoroutineScope = MainScope()

    @JvmStatic
    fun scope(): CoroutineScope = mobiAdGlobal

    @JvmStatic
    fun getCoroutineScope(): CoroutineScope = mobiAdGlobal

    /** Work that touches views: the main thread. */
    @JvmStatic
    fun mainScope(): CoroutineScope = appMainScope

    @JvmStatic
    fun appScope(): CoroutineScope = appMainScope

    @JvmStatic
    fun isNullOrEmpty(value: Any?): Boolean = isEmpty(value)

    @JvmStatic
    fun isTextEmpty(text: CharSequence?): Boolean = TextUtils.isEmpty(text)

    @JvmStatic
    fun isNullOrEmptyText(text: CharSequence?): Boolean = TextUtils.isEmpty(text)

    @JvmStatic
    fun isEmptyList(list: Collection<*>?): Boolean = list == null || list.isEmpty()

    @JvmStatic
    fun isNullOrEmptyList(list: Collection<*>?): Boolean = isEmptyList(list)

    @JvmStatic
    fun isNotEmptyList(list: Collection<*>?): Boolean = !isEmptyList(list)

    @JvmStatic
    fun hasItems(list: Collection<*>?): Boolean = !isEmptyList(list)

    /** A real access point's BSSID: six hex pairs, not the all-zero or placeholder address. */
    @JvmStatic
    fun isValidBssid(bssid: String?): Boolean =
        bssid != null && bssid.matches(Regex("([0-9a-fA-F]{2}:){5}[0-9a-fA-F]{2}")) &&
            bssid != "00:00:00:00:00:00" && bssid != "02:00:00:00:00:00"

    @JvmStatic
    fun isValid(bssid: String?): Boolean = isValidBssid(bssid)

    /** A corner radius given in pixels, in dp. */
    @JvmStatic
    fun getRadius(context: Context, px: Int): Float = pxToDp(context, px).toFloat()

    /** Shows an app icon (a drawable, bitmap, bytes or address) in the view, inset by margin px. */
    @JvmStatic
    fun loadIcon(context: Context?, icon: Any?, margin: Int, imageView: ImageView?) {
        if (context == null || imageView == null) return
        imageView.setPadding(margin, margin, margin, margin)
        Glide.with(context).load(icon).apply(RequestOptions().fitCenter()).into(imageView)
    }

    @JvmStatic
    fun displayIcon(context: Context?, icon: Any?, imageView: ImageView?, margin: Int) =
        loadIcon(context, icon, margin, imageView)

    @JvmStatic
    fun formatDate(time: Long): String = formatDate(time, "yyyy-MM-dd")

    @JvmStatic
    fun formatDate(time: Long, pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(Date(time))

    /** Writes a time to the debug log as a date. */
    @JvmStatic
    fun logDate(time: Long) {
        Log.d("AdHelper", formatDate(time, "yyyy-MM-dd HH:mm:ss"))
    }

    @JvmStatic
    fun toMinutes(millis: Long): Long = TimeUnit.MILLISECONDS.toMinutes(millis)

    @JvmStatic
    fun toHours(millis: Long): Long = TimeUnit.MILLISECONDS.toHours(millis)

    private fun manufacturer(): String = (Build.MANUFACTURER ?: "").lowercase(Locale.ROOT)

    private fun systemProperty(key: String): String? = try {
        Class.forName("android.os.SystemProperties").getMethod("get", String::class.java).invoke(null, key) as String?
    } catch (e: Throwable) {
        null
    }

    @JvmStatic
    fun isMiuiRom(): Boolean = manufacturer() == "xiaomi" || !TextUtils.isEmpty(systemProperty("ro.miui.ui.version.name"))

    @JvmStatic
    fun isHuaweiRom(): Boolean = manufacturer() == "huawei" || manufacturer() == "honor"

    @JvmStatic
    fun isOppoRom(): Boolean = manufacturer() == "oppo" || manufacturer() == "realme"

    /** An OPPO phone on Android 9. */
    @JvmStatic
    fun isOppo9Rom(): Boolean = isOppoRom() && Build.VERSION.SDK_INT == Build.VERSION_CODES.P
}
