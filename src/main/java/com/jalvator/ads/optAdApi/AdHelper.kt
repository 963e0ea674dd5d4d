package com.jalvator.ads.optAdApi

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.widget.ImageView
import com.android.pelrivik.statistics.StatisticsAgent
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.pelrivik.android.base.utils.KvStore
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.SupervisorJob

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

    private val gson = Gson()

    @JvmStatic
    fun isNotNull(value: Any?): Boolean = value != null

    @JvmStatic
    fun isEmptyText(text: CharSequence?): Boolean = TextUtils.isEmpty(text)

    @JvmStatic
    fun isNotEmptyText(text: CharSequence?): Boolean = !TextUtils.isEmpty(text)

    @JvmStatic
    fun isBlank(text: CharSequence?): Boolean = text == null || text.isBlank()

    @JvmStatic
    fun isValidText(text: CharSequence?): Boolean = !isBlank(text)

    @JvmStatic
    fun getImageLoadOption(): RequestOptions = RequestOptions().centerCrop()

    @JvmStatic
    fun loadImage(context: Context?, model: Any?, imageView: ImageView?) {
        if (context == null || imageView == null) return
        Glide.with(context).load(model).into(imageView)
    }

    @JvmStatic
    fun loadImage(context: Context?, model: Any?, margin: Int, imageView: ImageView?) {
        imageView?.setPadding(margin, margin, margin, margin)
        loadImage(context, model, imageView)
    }

    @JvmStatic
    fun loadImage(path: String?, imageView: ImageView?) {
        if (imageView == null) return
        loadImage(imageView.context, path, imageView)
    }

    @JvmStatic
    fun loadImageFromPath(path: String?, imageView: ImageView?) = loadImage(path, imageView)

    @JvmStatic
    fun loadThumbnail(path: String?, imageView: ImageView?) {
        if (imageView == null) return
        Glide.with(imageView.context).load(path).thumbnail(0.1f).into(imageView)
    }

    @JvmStatic
    fun loadIcon(context: Context?, icon: Any?, imageView: ImageView?) {
        if (icon is Drawable) imageView?.setImageDrawable(icon) else loadImage(context, icon, imageView)
    }

    @JvmStatic
    fun formatTime(time: Long): String = formatDate(time, "yyyy-MM-dd HH:mm")

    /** A header text for a time given in seconds. */
    @JvmStatic
    fun getTimeStr(seconds: Long): String = formatDate(seconds * 1000L)

    /** The day of a time given in seconds, as the key photos are grouped by. */
    @JvmStatic
    fun getDayKey(seconds: Long): String = formatDate(seconds * 1000L, "yyyyMMdd")

    @JvmStatic
    fun getTodayDate(): String = formatDate(System.currentTimeMillis())

    @JvmStatic
    fun getToday(): String = formatDate(System.currentTimeMillis(), "yyyyMMdd")

    @JvmStatic
    fun todayKey(): String = getToday()

    /** Whole calendar days from start to end. */
    @JvmStatic
    fun daysBetween(start: Long, end: Long): Long {
        fun dayStart(time: Long) = Calendar.getInstance().apply {
            timeInMillis = time
            set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
        }.timeInMillis
        return Math.round((dayStart(end) - dayStart(start)) / TimeUnit.DAYS.toMillis(1).toDouble())
    }

    /** Keeps the time the next config alarm is due. */
    @JvmStatic
    fun setNextTime(time: Long) {
        KvStore.getInstance().putLong("key_next_alarm_time", time)
    }

    @JvmStatic
    @SuppressLint("PrivateApi")
    fun getSystemProperty(key: String): String? = try {
        val clazz = Class.forName("android.os.SystemProperties")
        clazz.getMethod("get", String::class.java).invoke(null, key) as String?
    } catch (e: Throwable) {
        null
    }

    @JvmStatic
    fun isMiui(): Boolean = manufacturer() == "xiaomi" || !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"))

    @JvmStatic
    fun isHuawei(): Boolean = manufacturer() == "huawei" || manufacturer() == "honor"

    @JvmStatic
    fun isEmui(): Boolean = isHuawei() || !TextUtils.isEmpty(getSystemProperty("ro.build.version.emui"))

    @JvmStatic
    fun isOppo(): Boolean = manufacturer() == "oppo" || manufacturer() == "realme"

    @JvmStatic
    fun isVivo(): Boolean = manufacturer() == "vivo"

    @JvmStatic
    fun isOtherRom(): Boolean = !isMiui() && !isHuawei() && !isOppo() && !isVivo()

    /** The maker's ROM name: miui, emui, oppo, vivo or other. */
    @JvmStatic
    fun detectRom(): String = when {
        isMiui() -> "miui"
        isEmui() -> "emui"
        isOppo() -> "oppo"
        isVivo() -> "vivo"
        else -> "other"
    }

    /** ROMs whose notification settings always need the guide. */
    @JvmStatic
    fun isAlwaysGuideRom(): Boolean = isMiui() || isVivo()

    @JvmStatic
    fun isGuideRomBeforeP(): Boolean = isHuawei()

    @JvmStatic
    fun isGuideRomBeforeO(): Boolean = isOppo()

    @JvmStatic
    fun isAltGuideRomBeforeO(): Boolean = manufacturer() == "meizu"

    @JvmStatic
    fun isExtraGuideRomBeforeO(): Boolean = manufacturer() == "samsung"

    @JvmStatic
    fun getScope(): CoroutineScope = mobiAdGlobal

    @JvmStatic
    fun logEvent(event: String?) {
        StatisticsAgent.logEvent(event)
    }

    /** Network name of an ad platform id, as reports and logs show it. */
    @JvmStatic
    fun platformName(platformId: Int): String = when (platformId) {
        4 -> "AdMob"
        6 -> "Pangle"
        7 -> "IronSource"
        11 -> "Facebook"
        13 -> "InMobi"
        14 -> "Mintegral"
        26 -> "TopOn"
        else -> "Unknown"
    }

    @JvmStatic
    fun getPlatformName(platformId: Int): String = platformName(platformId)

    /** Numbers, booleans and strings are stored as such; anything else as its JSON. */
    @JvmStatic
    fun put(key: String, value: Any?) {
        val store = KvStore.getInstance()
        when (value) {
            null -> store.remove(key)
            is Long -> store.putLong(key, value)
            is Int -> store.putInt(key, value)
            is Boolean -> store.putBoolean(key, value)
            is Float -> store.putFloat(key, value)
            is String -> store.putString(key, value)
            else -> store.putString(key, gson.toJson(value))
        }
    }

    @JvmStatic
    fun <T> get(key: String, clazz: Class<T>): T? {
        val json = KvStore.getInstance().getString(key, null) ?: return null
        return try {
            gson.fromJson(json, clazz)
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun putString(key: String, value: String?) {
        KvStore.getInstance().putString(key, value)
    }

    @JvmStatic
    fun getString(key: String, defValue: String?): String? = KvStore.getInstance().getString(key, defValue)
}
