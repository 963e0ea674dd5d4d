/*
 * Collects standalone helpers for ads, preferences, network traffic accounting, theme colors, JSON
 * parsing and statistics upload, all as functions on one singleton object. Apart from the public
 * state field it holds no fields, so any state it touches lives in SharedPreferences, the Prefs
 * store, KvStore or system services. Traffic figures flow along two chains: getSortedFlowInfo
 * calls getNetworkFlowInfo, which calls getDeviceTrafficBytes and getFlowApps, while per-app
 * totals go getTrafficBytesSince, then getTrafficSince, then getTrafficBetween. JSON text goes
 * through parseJsonElement, which delegates to readJsonElement. The one-line functions at the end
 * forward to these methods under the names other modules call.
 */
package com.cylerix.android.phonecleaner.util

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.usage.NetworkStats
import android.app.usage.NetworkStatsManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.os.Build
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Base64
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.FloatRange
import androidx.annotation.IntRange
import androidx.annotation.NonNull
import androidx.annotation.Nullable
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils

import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils
import com.android.pelrivik.component.ComponentManager
import com.cylerix.android.wifi.data.Flow24HourInfo
import com.cylerix.android.wifi.data.FlowApp2Info
import com.cylerix.android.wifi.kaspersky.KSVerdict
import com.cylerix.android.wifi.util.FlowComparator
import com.cylerix.android.wifi.util.NetUtils
import com.cylerix.android.wifi.util.getFlowApps
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.google.gson.JsonElement
import com.google.gson.JsonIOException
import com.google.gson.JsonNull
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.google.gson.JsonArray
import com.google.gson.internal.Streams
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.MalformedJsonException
import com.inmobi.ads.AdMetaInfo
import com.jalvator.ads.R
import com.jalvator.ads.core.SdkConfig
import com.jalvator.ads.common.channel.AdChannelHolder
import com.jalvator.ads.mainthread.model.AdInfo
import com.jalvator.ads.manager.AdSdkManager
import com.jalvator.ads.net.RequestConfigHolder
import com.jalvator.ads.optActualAd.impl.BaseNativeAdapter
import com.jalvator.ads.optActualAd.nativeadrender.NativeAdView
import com.jalvator.ads.optAdApi.nativeview.AdIconView
import com.jalvator.ads.optAdApi.nativeview.MediaView
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.BaseApplication
import com.pelrivik.android.base.common.UserCache
import com.pelrivik.android.base.utils.KvStore
import com.pelrivik.android.base.utils.MemberStatus
import com.syvitia.libs.statistics.encoder.StatisticsEncoder
import com.dorrarex.components.io.FileStore
import common.lang.text.builder.KeyBuilder
import lib.core.http.media.MediaTypes
import lib.common.util.prefs.Prefs
import lib.common.net.core.log.LibLogger
import lib.core.stats.net.client.HttpClientProvider
import norsavia.core.SdkCore
import okhttp3.Callback
import okhttp3.Request
import okhttp3.RequestBody

import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.File
import java.io.IOException
import java.io.PrintStream
import java.io.StringReader
import java.nio.charset.Charset
import java.security.MessageDigest
import java.util.Calendar
import java.util.Locale
import java.util.Random
import java.util.concurrent.TimeUnit

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

import org.checkerframework.checker.nullness.compatqual.NullableDecl

object AdUtil {
    @JvmField
    var state: Int = 0

    /**
     * Prints the trace into an in-memory stream and returns it decoded with the platform default
     * charset; a null throwable yields null. Closing a ByteArrayOutputStream has no effect on its
     * buffer, so toString after the finally block still sees the full trace.
     */
    @JvmStatic
    fun stackTraceToString(e: Throwable?): String? {
        e ?: return null
        val os = ByteArrayOutputStream()
        try {
            e.printStackTrace(PrintStream(os))
        } finally {
            try {
                os.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return os.toString()
    }

    /**
     * Returns true when the helper reports no verdict string. Otherwise the string is mapped
     * through KSVerdict.valueOf, and the result is true unless that value is Unsafe.
     */
    fun isVerdictSafe(): Boolean {
        return KSVerdict.valueOf(
            ComponentManager.getInstance().appHelper.verdict ?: return true
        ) != KSVerdict.Unsafe
    }

    /**
     * Both preference getters return null for a null context, and every typed get and put helper
     * below treats that null as "use the default" or "skip the write".
     */
    @JvmStatic
    fun getAdPreferences(context: Context?): SharedPreferences? {
        return context?.getSharedPreferences("AD-PREFERENCESNEW", Context.MODE_PRIVATE)
    }

    /**
     * Uses a separate file from getAdPreferences, so keys written through one are not visible
     * through the other; only getIntPrefV2 reads this file.
     */
    @JvmStatic
    fun getAdPreferencesV2(context: Context?): SharedPreferences? {
        return context?.getSharedPreferences("AD-PREFERENCESNEW-V2", Context.MODE_PRIVATE)
    }

    /**
     * Size comes from the system Resources, so it is the whole display in pixels, independent of
     * any activity window or its insets.
     */
    fun getScreenHeight(): Int {
        return getDisplayMetrics2().heightPixels
    }

    fun getScreenWidth(): Int {
        return getDisplayMetrics2().widthPixels
    }

    /**
     * Reads the first locale of the system configuration, not the app's own configuration. The
     * size check reads the same index again, so both paths return the same value.
     */
    fun getSystemLocale(): Locale {
        val config = Resources.getSystem().configuration
        var locale: Locale
        locale = config.locales[0]
        config.locales.run {
            if (this.size() > 0) {
                locale = this.get(0)
            }
        }

        return locale
    }

    /**
     * Starts from the current time and clears hour, minute and second in the default time zone.
     */
    fun getTodayStartMillis(): Long {
        val cal = Calendar.getInstance()
        cal[Calendar.HOUR_OF_DAY] = 0
        cal[Calendar.MINUTE] = 0
        cal[Calendar.SECOND] = 0
        return cal.timeInMillis
    }

    /**
     * Uses the SDK context, not a caller's. A null context, a missing ConnectivityManager, no
     * active network or any exception all give false.
     */
    fun isNetworkAvailable(): Boolean {
        val context = SdkConfig.getInstance().context
        var result = false
        if (context != null) {
            try {
                val connectivity =
                    context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                val activeNetwork = connectivity?.activeNetworkInfo
                result = activeNetwork?.isAvailable == true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return result
    }

    /**
     * Lowercasing with Locale.ENGLISH keeps the comparison independent of the device language.
     */
    fun isLgeOrSamsung(): Boolean {
        return Build.MANUFACTURER.lowercase(Locale.ENGLISH) == "lge" || Build.MANUFACTURER.lowercase(
            Locale.ENGLISH
        ) == "samsung"
    }

    fun isAdConfigEnabled(): Boolean {
        return AdSdkManager.getInstance().isEnabled()
    }

    /**
     * Each character is drawn uniformly from the 62 letters and digits; a count of zero or less
     * returns an empty string.
     */
    fun randomAlphanumeric(count: Int): String {
        val abc = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
        val random = Random()
        val sb = StringBuilder()
        for (i in 0 until count) {
            sb.append(abc[random.nextInt(abc.length)])
        }
        return sb.toString()
    }

    fun getDisplayMetrics2(): DisplayMetrics {
        return Resources.getSystem().displayMetrics
    }

    /**
     * A null context falls back to the application context. Non-VIP users get a fresh timestamp
     * under ad_switch_net_start_time before the alarm broadcast is sent, and VIP users trigger
     * neither step.
     */
    fun sendAdSwitchBroadcast(context: Context? = null) {
        val ctx = context ?: AppContext.getInstance().context
        // The cached member check is used only when a cache exists and re-checking is throttled.
        // Otherwise VIP status is taken from the stored user's memberlevel, where a missing user
        // counts as level 0.
        val vip = if (MemberStatus.getMemberCache() != null && MemberStatus.isMemberCheckThrottled()) {
            KeyBuilder.isVip()
        } else {
            val model = UserCache.getUser()
            KeyBuilder.isVip(model != null && model.memberlevel > 0)
        }
        if (!vip) {
            KvStore.getInstance().putLong("ad_switch_net_start_time", System.currentTimeMillis())
            NotificationUtils.sendAlarmBroadcast(ctx, "vip_and_ad_switch")
        }
    }

    /**
     * Both device totals cover the 24 hours before the call, with wifi first and mobile second.
     * Any exception from the totals or the app lists returns a zeroed record with empty lists
     * instead of propagating.
     */
    fun getNetworkFlowInfo(context: Context): Flow24HourInfo {
        return try {
            val wifi =
                getDeviceTrafficBytes(
                    context,
                    ConnectivityManager.TYPE_WIFI,
                    System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1),
                    System.currentTimeMillis()
                )
            val mobile =
                getDeviceTrafficBytes(
                    context,
                    ConnectivityManager.TYPE_MOBILE,
                    System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1),
                    System.currentTimeMillis()
                )
            //流量使用排行
            val mobileInfos = getFlowApps(context, 0)
            // The selector 0 builds the mobile list and 1 builds the wifi list, matching the
            // argument order of the Flow24HourInfo constructor.
            val wifiInfos = getFlowApps(context, 1)
            Flow24HourInfo(wifi, mobile, mobileInfos, wifiInfos)
        } catch (e: Exception) {
            e.printStackTrace()
            Flow24HourInfo(0L, 0L, ArrayList(), ArrayList())
        }
    }


    /**
     * Checks only the permissions this app declares in its manifest, not whether they were
     * granted. A null permission, a missing package or any exception gives false.
     */
    @Suppress("SameParameterValue")
    fun hasRequestedPermission(context: Context, permission: String?): Boolean {
        try {
            val packageInfo = context.packageManager
                .getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
            if (packageInfo.requestedPermissions != null) {
                for (p in packageInfo.requestedPermissions) {
                    if (p == permission) return true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Merges the per-app mobile and wifi lists by uid into one list of combined totals and stores
     * it as the sum list. If either list is empty, the record is returned without a sum list being
     * set.
     */
    fun getSortedFlowInfo(context: Context): Flow24HourInfo {
        val flow24HourInfo = getNetworkFlowInfo(context)

        val mobile = flow24HourInfo.getMobileList()
        val wifi = flow24HourInfo.getWifiList()
        if (mobile.isEmpty() || wifi.isEmpty()) return flow24HourInfo
        val sumList = ArrayList<FlowApp2Info>()

        // Maps uid to mobile entry. If a uid appears twice in the mobile list, the later entry
        // replaces the earlier one.
        val hashMap = HashMap<Any, FlowApp2Info>()
        for (flowAppInfo in mobile) {
            hashMap[flowAppInfo.uid] = flowAppInfo
        }

        for (flowAppInfo in wifi) {
            // Removing the match leaves only mobile-only apps in the map for the next loop. For
            // example, mobile uid 1000 at 5 MB and wifi uids 1000 at 3 MB and 2000 at 2 MB give a
            // wifi-ordered list of 1000 at 8 MB and 2000 at 2 MB.
            val mobileInfo = hashMap.remove(flowAppInfo.uid)

            // Name, icon, period and package are taken from the wifi entry, and type is forced to
            // 0 for every summed entry.
            val sumAppInfo =
                FlowApp2Info(flowAppInfo.name, flowAppInfo.icon, flowAppInfo.dayOrMonth, flowAppInfo.uid)
            sumAppInfo.flow = flowAppInfo.flow + (mobileInfo?.flow ?: 0L)
            sumAppInfo.packageName = flowAppInfo.packageName
            sumAppInfo.type = 0
            sumList.add(sumAppInfo)
        }

        // Mobile-only apps are appended after all wifi-derived entries; HashMap iteration gives
        // them no defined order among themselves.
        for (mobileInfo in hashMap.values) {
            val sumAppInfo =
                FlowApp2Info(mobileInfo.name, mobileInfo.icon, mobileInfo.dayOrMonth, mobileInfo.uid)
            sumAppInfo.flow = mobileInfo.flow
            sumAppInfo.packageName = mobileInfo.packageName
            sumAppInfo.type = 0
            sumList.add(sumAppInfo)
        }

        // The final order is whatever FlowComparator defines.
        if (sumList.size > 1) {
            sumList.sortWith(FlowComparator())
        }

        flow24HourInfo.setSumList(sumList)

        return flow24HourInfo
    }

    /**
     * Treats a stored value equal to defValue the same as an absent key, so it can report false
     * for a key that exists. An empty or null key, or any Throwable from Prefs, gives false; the
     * context argument is not read.
     */
    @Suppress("SameParameterValue")
    fun containsLongPref(context: Context?, key: String?, defValue: Long): Boolean {
        return if (TextUtils.isEmpty(key))
            false
        else {
            try {
                Prefs.getLong(key, defValue) != defValue
            } catch (e: Throwable) {
                false
            }
        }
    }

    /**
     * Returns null for null metadata; otherwise it wraps meta.bid together with the fixed currency
     * "USD", the constant 1, an empty string and the given network.
     */
    @JvmStatic
    fun createBidInfo(meta: AdMetaInfo?, network: Int): AdInfo? {
        if (meta == null) return null
        return AdInfo(
            meta.bid,
            "USD",
            1,
            "",
            network,
        )
    }

    /**
     * Encrypts with AES in CBC mode with PKCS5 padding and returns Base64 without line breaks. The
     * key's UTF-8 bytes serve as the AES key, and its default-charset bytes serve as the IV.
     */
    @Suppress("JoinDeclarationAndAssignment")
    @JvmStatic
    fun aesEncrypt(key: String?, content: String?): String? {
        var result: String?
        try {
            // A null key or content throws here and is caught, giving null. AES accepts only 16-,
            // 24- or 32-byte keys, and CBC needs a 16-byte IV, so in practice only a 16-byte key
            // gets past init; any other length ends in the catch and returns null.
            val keybyte = key!!.toByteArray(charset("utf-8"))
            val skey = SecretKeySpec(keybyte, "AES")
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            val iv = IvParameterSpec(key.toByteArray())
            cipher.init(Cipher.ENCRYPT_MODE, skey, iv)
            val encrypted = cipher.doFinal(content!!.toByteArray())
            result = Base64.encodeToString(encrypted, Base64.NO_WRAP)
        } catch (e: Exception) {
            e.printStackTrace()
            result = null
        }
        return result
    }

    /**
     * Reads from the shared Prefs store rather than the ad preference file, and any Throwable
     * returns defValue. The context argument is not read.
     */
    @Suppress("SameParameterValue")
    fun loadLongValue(context: Context?, key: String?, defValue: Long): Long {
        return try {
            Prefs.getLong(key, defValue)
        } catch (e: Throwable) {
            return defValue
        }
    }

    @JvmStatic
    fun getLongPref(context: Context?, key: String, defValue: Long): Long {
        val p = getAdPreferences(context)
        return p?.getLong(key, defValue) ?: defValue
    }

    @JvmStatic
    fun closeQuietly(inStream: Closeable?) {
        inStream ?: return

        try {
            inStream.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Maps types 1 to 5 each to its own fixed integer. Any other value, including null, gets the
     * else value.
     */
    fun toTypeLabelResId(type: Int?): Int {
        return when (type) {
            1 -> 2131758447
            2 -> 2131758465
            3 -> 2131758453
            4 -> 2131758459
            5 -> 2131758444
            else -> 2131758468
        }
    }

    fun isPremium(): Boolean {
        return ComponentManager.getInstance().appHelper.isPremium()
    }

    fun checkArgument(expression: Boolean, message: String?) {
        if (!expression) {
            throw IllegalArgumentException(message)
        }
    }

    /** A network's SDK starts (Mintegral's start calls this first). */
    @JvmStatic
    fun onSdkInitStart() {
        com.jalvator.ads.admanager.log.AdLog.d("AdUtil", "ad sdk init start")
    }

    /**
     * A null, blank or non-numeric string, or one outside the Long range, returns 0; "12a" gives
     * 0, not 12.
     */
    @JvmStatic
    fun parseLongOrZero(raw: String?): Long {
        return try {
            java.lang.Long.parseLong(raw)
        } catch (e: Exception) {
            0L
        }
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel for positive values. For example,
     * 1.5 dp at density 3 gives 4.5 + 0.5 = 5, while dipToPx gives 4 for the same input.
     */
    fun dpToPx(view: View, dp: Float): Int {
        val density = view.context.resources.displayMetrics.density
        return (dp * density + 0.5).toInt()
    }

    /**
     * Inflates the layout, registers its title, description, icon, privacy icon, button, media and
     * flag views with a NativeAdView, and replaces all children of viewGroup with that wrapper. It
     * returns whatever the adapter's renderAdView reports for it.
     */
    @JvmStatic
    fun renderNativeAd(nativeAd: BaseNativeAdapter<*>, viewGroup: ViewGroup, layoutRes: Int): Boolean {
        // Inflating with a null parent leaves the root without layout params. The width and height
        // lines below rely on it being added to the renderer first, since addView gives a child
        // without params a default set.
        val inflaterView = LayoutInflater.from(viewGroup.context).inflate(layoutRes, null)
        val renderer = NativeAdView(viewGroup.context)

        val adTitle = inflaterView.findViewById<TextView>(R.id.ad_title)
        val adDes = inflaterView.findViewById<TextView>(R.id.ad_desc)
        val adBtn = inflaterView.findViewById<Button>(R.id.ad_btn)
        val adMedia = inflaterView.findViewById<MediaView>(R.id.ad_media)
        val adIconMedia = inflaterView.findViewById<AdIconView>(R.id.ad_icon_media)
        val adPrivacy = inflaterView.findViewById<AdIconView>(R.id.native_privacy_information_icon_image)
        val adSponsor = inflaterView.findViewById<TextView>(R.id.ad_flag)

        renderer.addView(inflaterView)
        renderer.setTitleView(adTitle)
        renderer.setDescView(adDes)
        renderer.setAdIconView(adIconMedia)
        renderer.setAdLogoIconView(adPrivacy)
        renderer.setCallToActionView(adBtn)
        renderer.setMediaView(adMedia)
        renderer.setAdFlagView(adSponsor)

        // Clears any previously rendered ad, so calling this again on the same container shows
        // only the new one.
        viewGroup.removeAllViews()

        inflaterView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        inflaterView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        val layoutParams2 = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams2.addRule(RelativeLayout.END_OF)
        viewGroup.addView(renderer, layoutParams2)

        return nativeAd.renderAdView(renderer)
    }

    /**
     * Each put writes with apply, so the change is visible to readers of the same
     * SharedPreferences at once but is saved to disk in the background; with a null context
     * nothing is written.
     */
    @Suppress("SameParameterValue")
    @JvmStatic
    fun putLongPref(context: Context?, key: String, value: Long) {
        val p = getAdPreferences(context)
        p?.edit()?.run {
            putLong(key, value)
            apply()
        }
    }

    /**
     * Each byte is masked to 0 to 255 and left-padded to two lowercase hex digits, so the result
     * is always 32 characters; for example, byte 0x0a becomes "0a", not "a". Null input returns
     * null, and an exception returns an empty string.
     */
    @SuppressLint("DefaultLocale")
    fun md5Hex(input: String?): String? {
        input ?: return null
        return try {
            val md = MessageDigest.getInstance("MD5")
            val messageDigest = md.digest(input.toByteArray(Charset.forName("UTF-8")))
            val sb = StringBuilder()
            for (aMessageDigest in messageDigest) {
                var h = Integer.toHexString(0xFF and aMessageDigest.toInt())
                while (h.length < 2) h = "0$h"
                sb.append(h)
            }
            sb.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    @Suppress("SameParameterValue")
    fun <T : Any> checkNotNull(value: T?, message: String?): T {
        return value ?: throw NullPointerException(message)
    }

    fun getAdUnitId(): String? {
        val adConfigManager = RequestConfigHolder.getInstance().requestConfig ?: return null
        return adConfigManager.adUnitId
    }

    /**
     * Parses one JSON value and rejects trailing content. For example, "[1]" parses, while "[1] x"
     * throws JsonSyntaxException because the reader is not at END_DOCUMENT.
     */
    @Throws(JsonSyntaxException::class)
    fun parseJsonElement(json: String?): JsonElement? {
        val reader = StringReader(json)
        try {
            val jsonReader = JsonReader(reader)
            // Leniency is switched on only inside readJsonElement and restored there, so the
            // trailing-content check below runs with the reader's original mode.
            val jsonElement = readJsonElement(jsonReader) ?: throw NullPointerException()

            if (jsonElement !is JsonNull && jsonReader.peek() != JsonToken.END_DOCUMENT) {
                throw JsonSyntaxException("Did not consume the entire document.")
            }
            return jsonElement
        } catch (e: MalformedJsonException) {
            throw JsonSyntaxException(e)
        } catch (e: IOException) {
            throw JsonIOException(e)
        } catch (e: NumberFormatException) {
            throw JsonSyntaxException(e)
        }
    }

    @Suppress("SameParameterValue")
    fun <T : Any> requireNotNull(value: T?, functionName: String?): T {
        return value ?: throw NullPointerException(functionName)
    }

    /**
     * If a plain file sits where the directory should be, it is deleted and the directory is
     * created. Only the returned File object is built; the file itself is not created on disk.
     */
    @Suppress("SameParameterValue")
    fun getOrCreateFile(physicDir: String, fileName: String): File {
        val physicCacheDir = File(physicDir)
        if (physicCacheDir.isFile) {
            physicCacheDir.delete()
        }
        if (!physicCacheDir.exists()) {
            physicCacheDir.mkdirs()
        }
        return File(physicCacheDir, fileName)
    }

    /**
     * Does nothing for an empty key and ignores every Throwable from Prefs, so the caller cannot
     * tell whether the removal happened.
     */
    @Suppress("SameParameterValue")
    fun removeCacheEntry(context: Context?, key: String?) {
        if (!TextUtils.isEmpty(key)) {
            try {
                Prefs.remove(key)
            } catch (e: Throwable) {

            }
        }
    }

    @Suppress("SameParameterValue")
    @JvmStatic
    fun putBooleanPref(context: Context?, key: String, value: Boolean) {
        val p = getAdPreferences(context)
        p?.edit()?.run {
            putBoolean(key, value)
            apply()
        }
    }

    @Suppress("SameParameterValue")
    @JvmStatic
    fun putIntPref(context: Context?, key: String, value: Int) {
        val p = getAdPreferences(context)
        p?.edit()?.run {
            putInt(key, value)
            apply()
        }
    }

    /**
     * The authority is the package name followed by ".fileprovider", so it must match the
     * authority declared for the provider.
     */
    fun getFileProviderAuthority(context: Context): String? {
        return context.packageName + ".fileprovider"
    }

    @JvmStatic
    fun putStringPref(context: Context?, key: String, value: String) {
        val p = getAdPreferences(context)
        p?.edit()?.run {
            putString(key, value)
            apply()
        }
    }

    @ColorInt
    fun getColorFromRes(view: View, @ColorRes colorRes: Int): Int {
        return ContextCompat.getColor(view.context, colorRes)
    }

    /**
     * Returns one uid's traffic from the chosen start time until the moment of the call. A null or
     * false isMonthly counts from today's start.
     */
    @SuppressLint
    fun getTrafficBytesSince(
        context: Context,
        netType: Int?,
        pkgUid: Int,
        isMonthly: Boolean?
    ): Long {
        // Counts from the first day of the current month when monthly, otherwise from the start of today
        val startTimeMillis = if (isMonthly == true) {
            // Clears the time of day first, then moves to the month's first day. For example, a
            // call on the 15th at 10:30 starts counting at 00:00:00 on the 1st of the same month.
            Calendar.getInstance().run {
                set(
                    get(Calendar.YEAR),
                    get(Calendar.MONTH),
                    get(Calendar.DATE),
                    0,
                    0,
                    0
                )
                set(Calendar.DAY_OF_MONTH, this.getActualMinimum(Calendar.DAY_OF_MONTH))
                timeInMillis
            }
        } else {
            getTodayStartMillis()
        }
        return getTrafficSince(context, netType, pkgUid, startTimeMillis)
    }

    /**
     * Math.random is below 1, so the result lies in [min, max) with max excluded. For example,
     * randomInt(3, 7) yields 3 to 6, and min equal to max always returns min.
     */
    @Suppress("SameParameterValue")
    @JvmStatic
    fun randomInt(min: Int, max: Int): Int {
        return (Math.random() * (max - min)).toInt() + min
    }

    @Suppress("SameParameterValue")
    fun randomToken(count: Int): String {
        val abc = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
        val random = Random()
        val sb = StringBuilder()
        for (i in 0 until count) {
            sb.append(abc[random.nextInt(abc.length)])
        }
        return sb.toString()
    }

    /**
     * Converts with the system display metrics and truncates instead of rounding, so 1.5 dp at
     * density 3 gives 4.
     */
    @JvmStatic
    fun dipToPx(dip: Float): Int {
        val displayMetrics = getDisplayMetrics2()
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, displayMetrics).toInt()
    }

    fun <T : Any> requireNonNullValue(obj: T?): T {
        return obj ?: throw NullPointerException()
    }

    @NonNull
    fun <T : Any> requireNonNullMessage(@Nullable obj: T?, @NonNull message: String): T {
        return obj ?: throw NullPointerException(message)
    }

    /**
     * Counts from sinceTimeMillis up to the current time; the work is done in getTrafficBetween.
     */
    @SuppressLint
    fun getTrafficSince(
        context: Context,
        netType: Int?,
        pkgUid: Int,
        sinceTimeMillis: Long
    ): Long {
        val currentTimeMillis = System.currentTimeMillis()
        return getTrafficBetween(
            context,
            netType,
            pkgUid,
            sinceTimeMillis,
            currentTimeMillis
        )
    }

    /**
     * Passes the view's class name so that the exception message names the view that needed the
     * attribute.
     */
    @ColorInt
    fun getViewThemeAttr(view: View, @AttrRes attr: Int): Int {
        return getThemeAttrOrThrow(view.context, attr, view.javaClass.canonicalName)
    }

    /**
     * Encodes data with StatisticsEncoder and posts it asynchronously with OkHttp through the
     * Firebase performance wrapper, and the outcome reaches callback. Null data fails at once with
     * an IOException carrying the message DataNull, before any encoding.
     */
    fun postStatistics(context: Context?, data: JsonArray?, url: String?, encodeType: Int, callback: Callback?) {
        if (data == null) {
            callback?.onFailure(null, IOException("DataNull"))
            return
        }
        val body: String
        try {
            body = StatisticsEncoder(context).encode(data, encodeType)
        } catch (e: Exception) {
            e.printStackTrace()
            // An encoding failure is reported as an IOException with the original message, and no
            // request is sent.
            callback!!.onFailure(null, IOException(e.message))
            return
        }
        if (LibLogger.debug) {
            Log.e("ServerApi", "send body: $body")
        }
        val builder = Request.Builder()
        builder.url(url)
        builder.method("POST", RequestBody.create(MediaTypes.bodyType(), body))
        // The Content-Encoding header is set to gzip regardless of encodeType, so the server
        // decodes every body as gzip.
        builder.header("Content-Encoding", "gzip")
        val request = builder.build()
        FirebasePerfOkHttpClient.enqueue(HttpClientProvider.getClient().newCall(request), callback)
    }

    /**
     * Adds an empty animator at the front of the caller's list, lasting as long as the
     * latest-ending animator, so the set's total length covers every start delay. For example, one
     * animator with a 100 ms delay and 300 ms duration and another with 0 ms and 250 ms give a 400
     * ms placeholder; the caller's list is modified.
     */
    fun playTogetherWithDelay(animatorSet: AnimatorSet, animators: MutableList<Animator>) {
        var maxDelayDuration = 0L
        for (i in 0 until animators.size) {
            val animator = animators[i]
            maxDelayDuration = Math.max(maxDelayDuration, animator.startDelay + animator.duration)
        }
        val animator = ValueAnimator.ofInt(0, 0)
        animator.duration = maxDelayDuration
        animators.add(0, animator)
        animatorSet.playTogether(animators)
    }

    /**
     * Ids 1 to 8 map to display names; any other id returns null.
     */
    fun getAdTypeName(id: Int): String? {
        var type: String? = null
        type = when (id) {
            1 -> "Banner"
            2 -> "Interstitial"
            3 -> "Native"
            4 -> "Rewarded Video"
            5 -> "Splash"
            6 -> "Rewarded_Interstitial"
            7 -> "Mix"
            8 -> "Rectangle banner"
            else -> null
        }
        return type
    }

    /**
     * Maps statuses 1 to 5 each to its own fixed integer. Any other value, including null, gets
     * the else value.
     */
    fun toStatusLabelResId(status: Int?): Int {
        return when (status) {
            1 -> 2131755440
            2 -> 2131757433
            3 -> 2131755957
            4 -> 2131756768
            5 -> 2131755642
            else -> 2131755040
        }
    }

    fun checkTrue(expression: Boolean) {
        if (!expression) {
            throw IllegalArgumentException()
        }
    }

    /**
     * Resolves references, so an attribute pointing at another resource yields the final value. It
     * returns null when the theme does not define the attribute.
     */
    @Nullable
    fun resolveThemeAttr(context: Context, @AttrRes attrRes: Int): TypedValue? {
        val outValue = TypedValue()
        val resolved = context.theme.resolveAttribute(attrRes, outValue, true)
        return if (resolved) outValue else null
    }

    /**
     * Returns the raw data of the resolved value without checking its type. An undefined attribute
     * throws IllegalArgumentException naming the caller and the attribute resource.
     */
    fun getThemeAttrOrThrow(context: Context, @AttrRes attrRes: Int, callingClassName: String?): Int {
        val typedValue = resolveThemeAttr(context, attrRes)
            ?: throw java.lang.IllegalArgumentException(
                String.format(
                    "%1\$s requires a value for the %2\$s attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant).",
                    callingClassName,
                    context.resources.getResourceName(attrRes)
                )
            )
        return typedValue.data
    }

    /**
     * A missing key, a stored null or a null context all give an empty string, never null, despite
     * the nullable return type.
     */
    @Suppress("SameParameterValue")
    @JvmStatic
    fun getStringPref(context: Context?, key: String): String? {
        val p = getAdPreferences(context)
        return p?.getString(key, "") ?: ""
    }

    /**
     * Hides the keyboard only when the input method manager reports it is active; a null view or
     * context does nothing.
     */
    fun hideSoftInput(view: View?) {
        if (view == null) return
        val context = view.context ?: return
        val inputMethodManager =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        if (inputMethodManager != null && inputMethodManager.isActive) {
            inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * Returns null unless both tint and mode are given. The color is picked for the drawable's
     * current state, with 0 (fully transparent) when no state matches.
     */
    @Nullable
    fun createTintFilter(
        @NonNull drawable: Drawable,
        @Nullable tint: ColorStateList?,
        @Nullable tintMode: PorterDuff.Mode?
    ): PorterDuffColorFilter? {
        if (tint != null && tintMode != null) {
            val color = tint.getColorForState(drawable.state, 0)
            return PorterDuffColorFilter(color, tintMode)
        }
        return null
    }

    /**
     * Maps each primitive class, including void, to its boxed class and returns other classes
     * unchanged, so for example int becomes java.lang.Integer.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> wrapPrimitiveClass(c: Class<T>): Class<T> {
        return when (c) {
            Int::class.javaPrimitiveType -> Int::class.javaObjectType
            Float::class.javaPrimitiveType -> Float::class.javaObjectType
            Byte::class.javaPrimitiveType -> Byte::class.javaObjectType
            Double::class.javaPrimitiveType -> Double::class.javaObjectType
            Long::class.javaPrimitiveType -> Long::class.javaObjectType
            Char::class.javaPrimitiveType -> Char::class.javaObjectType
            Boolean::class.javaPrimitiveType -> Boolean::class.javaObjectType
            Short::class.javaPrimitiveType -> Short::class.javaObjectType
            Void.TYPE -> Void::class.java
            else -> c
        } as Class<T>
    }

    /**
     * Two nulls are equal through the identity check; a single null is never equal to a non-null
     * value.
     */
    fun equalsNullable(@NullableDecl a: Any?, @NullableDecl b: Any?): Boolean {
        return a === b || (a != null && a == b)
    }

    /**
     * Falls back to defaultColor only when the attribute is unresolved. A resolved attribute of
     * any type returns its raw data.
     */
    @Suppress("JoinDeclarationAndAssignment")
    @ColorInt
    fun getThemeAttrColorOr(context: Context, @AttrRes attrRes: Int, @ColorInt defaultColor: Int): Int {
        var attributeEvaluatedValue: Int
        val value = resolveThemeAttr(context, attrRes)
        attributeEvaluatedValue = value?.data ?: defaultColor
        return attributeEvaluatedValue
    }

    /**
     * Never actually returns null: a null context or a missing key both yield defValue.
     */
    @Suppress("SameParameterValue")
    @JvmStatic
    fun getIntPref(context: Context?, key: String, defValue: Int): Int? {
        val p = getAdPreferences(context)
        return p?.getInt(key, defValue) ?: defValue
    }

    /**
     * Sums received and sent bytes for the whole device over the given window. A null context
     * falls back to the application context.
     */
    fun getDeviceTrafficBytes(context: Context?, netType: Int, startMillis: Long, endMillis: Long): Long {
        val ctx = context ?: AppContext.getInstance().context
        return try {
            // A missing stats service or a null summary falls back to
            // NetUtils.getMobileTrafficBytes even when wifi was requested. After an exception,
            // that fallback is used only for mobile, and wifi returns 0.
            val networkStatsManager =
                ctx?.getSystemService(Context.NETWORK_STATS_SERVICE) as NetworkStatsManager?
                    ?: return NetUtils.getMobileTrafficBytes()
            val deviceSummary = networkStatsManager.querySummaryForDevice(
                netType,
                null,
                startMillis,
                endMillis
            )
            return deviceSummary?.run { rxBytes + txBytes } ?: NetUtils.getMobileTrafficBytes()
        } catch (e: Throwable) {
            if (netType == ConnectivityManager.TYPE_MOBILE) NetUtils.getMobileTrafficBytes() else 0L
        }
    }

    /**
     * 18 is TypedValue.TYPE_INT_BOOLEAN, so only a true boolean attribute is read, with any
     * non-zero data meaning true. A missing or differently typed attribute returns defaultValue.
     */
    fun getThemeBooleanOr(context: Context, @AttrRes attrRes: Int, defaultValue: Boolean): Boolean {
        var attributeEvaluatedValue = defaultValue
        val value = resolveThemeAttr(context, attrRes)
        return if (value != null && value.type == 18) {
            value.data != 0
        } else {
            attributeEvaluatedValue
        }
    }

    /**
     * Scales color2's alpha by ratio and composites it over color1. Ratio 0 returns color1, and
     * ratio 1 with an opaque color2 returns color2.
     */
    @ColorInt
    fun blendColors(@ColorInt color1: Int, @ColorInt color2: Int, @FloatRange(from = 0.0, to = 1.0) ratio: Float): Int {
        val baseColor = ColorUtils.setAlphaComponent(color2, Math.round(Color.alpha(color2) * ratio))
        return ColorUtils.compositeColors(baseColor, color1)
    }

    /**
     * Multiplies the existing alpha by alpha/255 instead of replacing it. For example, alpha 255
     * with 128 gives 128, and alpha 128 with 128 gives 64.
     */
    @ColorInt
    fun setColorAlpha(@ColorInt color: Int, @IntRange(from = 0, to = 255) alpha: Int): Int {
        val alphaMod = Color.alpha(color) * alpha / 255
        return ColorUtils.setAlphaComponent(color, alphaMod)
    }

    /**
     * Folds the high 32 bits into the low ones, the same as Long.hashCode. For example, (1L shl
     * 32) or 1 gives 1 xor 1 = 0.
     */
    fun hashLong(x: Long): Int {
        return (x xor (x ushr 32)).toInt()
    }

    @Suppress("SameParameterValue")
    @JvmStatic
    fun getBooleanPref(context: Context?, key: String, defValue: Boolean): Boolean {
        val p = getAdPreferences(context)
        return p?.getBoolean(key, defValue) ?: defValue
    }

    /**
     * Temporarily makes the reader lenient and always restores its previous setting in finally.
     * Stack overflow and out-of-memory errors from deeply nested or very large input become
     * JsonParseException.
     */
    @Throws(JsonIOException::class, JsonSyntaxException::class)
    fun readJsonElement(reader: JsonReader): JsonElement? {
        val oldStrict = reader.isLenient
        reader.isLenient = true
        try {
            return Streams.parse(reader)
        } catch (e: StackOverflowError) {
            throw JsonParseException("Failed parsing JSON source: $reader to Json", e)
        } catch (e: OutOfMemoryError) {
            throw JsonParseException("Failed parsing JSON source: $reader to Json", e)
        } finally {
            reader.isLenient = oldStrict
        }
    }

    @Suppress("SameParameterValue")
    @JvmStatic
    fun getIntPrefV2(context: Context?, key: String, defValue: Int): Int? {
        val p = getAdPreferencesV2(context)
        return p?.getInt(key, defValue) ?: defValue
    }

    /**
     * Sums received and sent bytes of buckets whose uid equals pkgUid within the window. A null
     * netType queries type 0, which is ConnectivityManager.TYPE_MOBILE, and a failed query returns
     * 0.
     */
    @SuppressLint
    fun getTrafficBetween(
        context: Context,
        netType: Int?,
        pkgUid: Int,
        startMillis: Long,
        endMillis: Long
    ): Long {
        var tot = 0L
        val networkStatsManager =
            context.getSystemService(Context.NETWORK_STATS_SERVICE) as NetworkStatsManager
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val bucket = NetworkStats.Bucket()
        val networkStats = try {
            networkStatsManager.querySummary(netType ?: 0, null, startMillis, endMillis)
        } catch (e: Exception) {
            e.printStackTrace()
            return tot
        }
        var rxTotal = 0L
        var txTotal = 0L
        try {
            // getNextBucket fills the single reused bucket object, so each pass reads the fields
            // of the bucket just fetched.
            do {
                networkStats.getNextBucket(bucket)
                if (pkgUid != bucket.uid) continue
                // From API 28 on only buckets of the default network are counted
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || bucket.defaultNetworkStatus == NetworkStats.Bucket.DEFAULT_NETWORK_YES) {
                    rxTotal += bucket.rxBytes
                    txTotal += bucket.txBytes
                    tot = rxTotal + txTotal
                }
            } while (networkStats.hasNextBucket())
            return tot
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // The stats object is closed whether the loop finishes or throws; if it throws, the
            // partial total gathered so far is returned.
            networkStats.close()
        }
        return tot
    }

    /**
     * Reads from the shared Prefs store. Any Throwable returns defValue, and the context argument
     * is not read.
     */
    @Suppress("SameParameterValue")
    fun getStringPrefOrDefault(context: Context?, key: String?, defValue: String?): String? {
        return try {
            Prefs.getString(key, defValue)
        } catch (e: Throwable) {
            defValue
        }
    }

    /**
     * Prepares the directory the same way getOrCreateFile does, then returns a File whose name is
     * built from fileName and ".temp" by KeyBuilder.concat, without creating the file.
     */
    @Suppress("SameParameterValue")
    fun getFileOrTemp(outDir: String, fileName: String): File {
        val dir = File(outDir)
        if (dir.isFile) {
            dir.delete()
        }
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return File(dir, KeyBuilder.concat(fileName, ".temp"))
    }

    /**
     * Returns what Prefs.putString reports. An empty or null key, or any Throwable, gives false
     * without writing.
     */
    @Suppress("SameParameterValue")
    fun saveStringValue(context: Context?, key: String?, value: String?): Boolean {
        return if (!TextUtils.isEmpty(key)) {
            try {
                Prefs.putString(key, value)
            } catch (e: Throwable) {
                false
            }
        } else false
    }

    /**
     * Returns an empty string when no ad channel is registered or the channel reports no name.
     */
    fun getAdSdkName(context: Context): String {
        val channel = AdChannelHolder.getInstance().channel
        return channel?.getSdkName(context) ?: ""
    }

    /**
     * Reads through FileStore with the SDK's application context; whichKey picks the stored list.
     */
    fun loadStringList(whichKey: Int): ArrayList<String>? {
        return FileStore.readEntries(SdkCore.getInstance().appContext, whichKey)
    }

    @JvmStatic
    fun isDebugMode(): Boolean = BaseApplication.isDebugMode

    /** Whether a shown ad counts as a failed load, so that CloudSmith tries another instance. */
    @JvmStatic
    fun adShouldCsRetryAgain(): Boolean =
        com.jalvator.ads.manager.AdConfigManager.getInstance().getGlobalConfig()?.isCsRetryAfterShow == true

    // ---- the forms that the statistics library, the Wi-Fi module and the app's screens call

    @JvmStatic
    fun randomNonce(count: Int): String = randomToken(count)

    /**
     * These forwarders add no logic of their own, so any change to behavior belongs in the method
     * each one calls.
     */
    fun getNowMillis(): Long = System.currentTimeMillis()

    fun getTodayMillis(): Long = getTodayStartMillis()

    fun getTrafficBytes(context: Context?, netType: Int, startMillis: Long, endMillis: Long): Long =
        getDeviceTrafficBytes(context, netType, startMillis, endMillis)

    fun getTrafficBytes(context: Context, netType: Int?, pkgUid: Int, isMonthly: Boolean?): Long =
        getTrafficBytesSince(context, netType, pkgUid, isMonthly)

    fun getAppFlow(context: Context, netType: Int?, pkgUid: Int, sinceMillis: Long): Long =
        getTrafficSince(context, netType, pkgUid, sinceMillis)

    fun getFlow(context: Context, netType: Int?, pkgUid: Int, startMillis: Long, endMillis: Long): Long =
        getTrafficBetween(context, netType, pkgUid, startMillis, endMillis)

    fun loadFlowInfo(context: Context): Flow24HourInfo = getSortedFlowInfo(context)

    fun getWifiData(context: Context): Flow24HourInfo = getSortedFlowInfo(context)

    fun isNetworkSafe(): Boolean = isVerdictSafe()

    fun isKsnSafe(): Boolean = isVerdictSafe()

    fun hasSslAttack(): Boolean = ComponentManager.getInstance().appHelper.hasUnsafeCertificate()

    fun hasSslRisk(): Boolean = hasSslAttack()

    @ColorInt
    fun getColor(view: View, @ColorRes colorRes: Int): Int = getColorFromRes(view, colorRes)

    @ColorInt
    fun resolveColor(view: View, @ColorRes colorRes: Int): Int = getColorFromRes(view, colorRes)

    fun hideKeyboard(view: View?) = hideSoftInput(view)

    fun getLocale(): Locale = getSystemLocale()

    /**
     * Both period helpers reuse the type and status tables above, so their results follow those
     * mappings for the same integers.
     */
    fun getPeriodNameRes(period: Int?): Int = toTypeLabelResId(period)

    fun getPeriodTitleRes(period: Int?): Int = toStatusLabelResId(period)

    /**
     * Neither function displays anything. Both only run sendAdSwitchBroadcast, which does nothing
     * for VIP users.
     */
    fun showAd(context: Context?) = sendAdSwitchBroadcast(context)

    fun onDialogConfirm(context: Context?) = sendAdSwitchBroadcast(context)
}
