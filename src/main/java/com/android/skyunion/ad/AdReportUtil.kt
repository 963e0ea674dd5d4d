/*
 * Collects ad analytics in one process-wide object. It keeps startup timestamps for the
 * first-available interstitial report, a hot-launch value and a skip flag as shared mutable state.
 * It also decides whether an ad position should be skipped and formats the events it sends through
 * StatisticsAgent. The three setters fill the timestamps, and reportFirstAvailable uses them once
 * and then clears two of them. shouldSkipAd checks membership first, then connectivity, then the
 * remote per-position config, and logs why an ad was skipped.
 */
package com.android.skyunion.ad

import android.content.Context
import android.net.wifi.WifiManager
import android.os.SystemClock
import bolts.Task
import com.android.pelrivik.component.ComponentManager
import com.android.pelrivik.statistics.StatisticsAgent
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.common.UserCache
import com.pelrivik.android.base.utils.MemberStatus
import com.pelrivik.android.base.utils.NetworkUtils
import com.pelrivik.android.base.utils.RemoteConfigUtils
import kotlin.math.ceil

object AdReportUtil {
    /**
     * reportFirstAvailable subtracts these timestamps from SystemClock.elapsedRealtime, so callers
     * must pass values from that clock. A value of 0 or less counts as unset.
     */
    private var adStartTime: Long = 0L
    private var loadFirstTime: Long = 0L
    private var initSuccessTime: Long = 0L
    /**
     * Only buildHotLaunchTag reads this value, and it writes it as ";HotLaunch=" for the home
     * interstitial position.
     */
    private var hotLaunch: Int = 0
    private var skipFlag: Boolean = false

    @JvmStatic
    fun setInitSuccessTime(time: Long) {
        initSuccessTime = time
    }

    @JvmStatic
    fun setAdStartTime(time: Long) {
        adStartTime = time
    }

    @JvmStatic
    fun setLoadFirstTime(time: Long) {
        loadFirstTime = time
    }

    @JvmStatic
    fun reportFirstAvailable(): Boolean {
        // All three timestamps must be positive. Otherwise nothing is logged and false is
        // returned.
        if (adStartTime <= 0 || initSuccessTime <= 0 || loadFirstTime <= 0) return false
        // Each duration is rounded up to whole seconds. For example, 2300 ms since adStartTime
        // gives ceil(2.3) = 3, and exactly 2000 ms gives 2.
        reportKeyValues(
                "Ad_Insert_First_Available",
                "Duration", ceil((SystemClock.elapsedRealtime() - adStartTime) / 1000.0).toLong(),
                "InitSuccessDuration", ceil((SystemClock.elapsedRealtime() - initSuccessTime) / 1000.0).toLong(),
                "LoadFirstDuration", ceil((SystemClock.elapsedRealtime() - loadFirstTime) / 1000.0).toLong()
        )
        // Clearing these two makes later calls return false until both are set again.
        // loadFirstTime is kept, so getLoadFirstTime still returns it.
        adStartTime = 0L
        initSuccessTime = 0L
        return true
    }

    @JvmStatic
    fun setHotLaunch(value: Int) {
        hotLaunch = value
    }

    @JvmStatic
    fun getLoadFirstTime(): Long = loadFirstTime

    @JvmStatic
    fun isNetworkAvailable(): Boolean {
        return NetworkUtils.isNetworkAvailable(AppContext.getInstance().getContext())
    }

    /**
     * Returns true when the ad should not be shown. Member users are skipped first. An offline
     * device is skipped next, unless no-network mode is on, in which case false is returned. Last,
     * a remote config value of 1 for this adid skips the ad.
     */
    @JvmStatic
    fun shouldSkipAd(adType: String?, adid: String?): Boolean {
        val hotLaunchInfo = buildHotLaunchTag(adType, adid)
        val member = MemberStatus.getCachedMember()
        // The cached status is used only when a cached member exists and the member check is
        // throttled. Otherwise the user's memberlevel decides: any level above 0 counts as a
        // member, and a missing user or level counts as not.
        val vip: Boolean =
            if (member != null && MemberStatus.isMemberCheckThrottled()) {
                MemberStatus.isMember()
            } else {
                UserCache.getUser()?.memberlevel?.let { it > 0 } ?: false
            }

        if (vip) {
            // The same rule is applied again to pick the SkipType tag: "vip" when the user is
            // still a member, "other" otherwise.
            val vipNow: Boolean =
                if (MemberStatus.getCachedMember() != null && MemberStatus.isMemberCheckThrottled()) {
                    MemberStatus.isMember()
                } else {
                    UserCache.getUser()?.memberlevel?.let { it > 0 } ?: false
                }
            StatisticsAgent.logEvent(adType, "ADID=$adid;SkipType=${if (vipNow) "vip" else "other"}$hotLaunchInfo")
            return true
        }
        val isConnect: Boolean = isNetworkAvailable()
        // Maps the three skip event types to their no-network "should show" events. Any other
        // adType gets null, so nothing is logged for it in no-network mode.
        val skipEvent: String? = when (adType) {
            "Ad_Open_Skip" -> "NONETWORK_AD_Open_Should_Show"
            "Ad_Insert_Skip" -> "NONETWORK_AD_Insert_Should_Show"
            "Ad_Mix_Skip" -> "NONETWORK_AD_Mix_Should_Show"
            else -> null
        }
        if (!isConnect) {
            // In no-network mode an offline device still shows the ad, so false is returned after
            // the should-show event is logged.
            if (ComponentManager.getInstance().getAppHelper().isNoNetworkMode()) {
                if (skipEvent != null) StatisticsAgent.logEvent(skipEvent, "ADID=$adid$hotLaunchInfo")
                return false
            } else {
                val context = AppContext.getInstance().context
                if (context == null) {
                    StatisticsAgent.logEvent(adType, "ADID=$adid;SkipType=NotNetwork$hotLaunchInfo")
                } else {
                    // The wifi tag is 1 or 0 for the enabled state and 2 when reading it threw.
                    // The mobile tag below uses the same codes and gives 0 when the SIM is not
                    // ready.
                    val wifi: String = try {
                        val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
                        ";wifi=${if (wifiManager.isWifiEnabled) 1 else 0}"
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        ";wifi=2"
                    }
                    val mobile: String = try {
                        if (NetworkUtils.isSimReady(context))
                            ";mobile=${if (NetworkUtils.isMobileDataEnabled()) 1 else 0}"
                        else
                            ";mobile=0"
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        ";mobile=2"
                    }
                    StatisticsAgent.logEvent(adType, "ADID=$adid;SkipType=NotNetwork$wifi$mobile$hotLaunchInfo")
                }
                // Outside no-network mode, an offline device is always skipped, whether or not a
                // context was available for the detail tags.
                return true
            }
        }
        val movMongo = RemoteConfigUtils.getAdPositionMode()
        // A null mode, a null config or a missing adid gives null here, which does not match 1, so
        // the ad is shown.
        val adId: Int? = movMongo?.config?.get(adid) as Int?
        // A remote config value of 1 skips the ad at this position
        if (adId == 1) {
            // The config skip is logged only when the mode has a non-empty id and its config
            // contains this adid. The skip itself happens in any case.
            if (!movMongo?.id.isNullOrEmpty()) {
                if (movMongo?.config?.containsKey(adid) == true) {
                    StatisticsAgent.logEvent(
                        adType,
                        "ADID=$adid;Skip_Type=Config_Skip;Config_Skip_ID=${movMongo?.id}$hotLaunchInfo"
                    )
                }
            }
            return true
        }
        return false
    }

    @JvmStatic
    fun getSkipFlag(): Boolean = skipFlag

    @JvmStatic
    fun setSkipFlag(flag: Boolean) {
        skipFlag = flag
    }

    @JvmStatic
    fun waitThenRun(wait: Boolean, delay: Long, onEnd: () -> Unit) {
        if (wait) {
            Task.delay(delay).continueWith {
                onEnd()
            }
        } else {
            onEnd()
        }
    }

    /** Convert key/value pairs into a single string like "k1=v1;k2=v2;", or null for an odd count. */
    private fun kvsToString(vararg kvs: Any?): String? {
        // For example, ("Duration", 3, "Mode", null) gives "Duration=3;Mode=null;". With an odd
        // count, the exception is thrown and caught here only to print its stack trace, and null
        // is returned.
        val sb = StringBuilder()
        if (kvs.size % 2 == 1) {
            try {
                throw NullPointerException("kvsToString() 子ID数组不能为奇数 length:${kvs.size} - kvs:$kvs")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        } else {
            kvs.forEachIndexed { index, any ->
                if (index % 2 == 0) {
                    sb.append(any).append("=")
                } else {
                    sb.append(any).append(";")
                }
            }
            if (!sb.toString().endsWith(';')) {
                sb.append(";")
            }
        }
        return sb.toString()
    }

    @JvmStatic
    fun reportKeyValues(eventId: String?, vararg kvs: Any?) {
        // A null result from an odd count is passed to logEvent as is.
        val values = kvsToString(*kvs)
        StatisticsAgent.logEvent(eventId, values)
    }

    @JvmStatic
    fun reportOpenShow(adSource: String?, platformId: Int?) {
        // The NONETWORK event is logged only when no-network mode is on and the device is offline.
        // AD_Open_Show is logged in every case.
        if (ComponentManager.getInstance().getAppHelper().isNoNetworkMode()) {
            if (!isNetworkAvailable()) {
                reportAdDetail(
                    "NONETWORK_AD_Open_Show",
                    adSource,
                    platformId
                )
            }
        }
        reportAdDetail(
            "AD_Open_Show",
            adSource,
            platformId
        )
    }

    @JvmStatic
    fun buildHotLaunchTag(adType: String?, adid: String?): String? {
        return if ("Home_Home_Insert" == adid &&
            ("AD_Insert_Show" == adType || "Ad_Insert_Should_Show" == adType || "Ad_Insert_Skip" == adType))
            ";HotLaunch=$hotLaunch"
        else
            ""
    }

    @JvmStatic
    fun reportAdDetail(eventId: String?, adid: String?, platformId: Int?) {
        val hotLaunchInfo = buildHotLaunchTag(eventId, adid)
        // A null platformId is passed to AdHelper.platformName as -1.
        StatisticsAgent.logEvent(eventId, "ADID=$adid;platform=${AdHelper.platformName(platformId ?: -1)};$hotLaunchInfo")
    }

    @JvmStatic
    fun reportPlatformOnly(eventId: String?, platformId: Int?) {
        StatisticsAgent.logEvent(eventId, "platform=${AdHelper.platformName(platformId ?: -1)}")
    }

    @JvmStatic
    fun reportAdPlatform(eventId: String?, adid: String?, platformId: Int?) {
        StatisticsAgent.logEvent(eventId, "ADID=$adid;platform=${AdHelper.platformName(platformId ?: -1)}")
    }
}
