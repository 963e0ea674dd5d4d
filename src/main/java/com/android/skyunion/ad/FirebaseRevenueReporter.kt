/*
 * Implements the ad library's revenue reporter. Revenue and lifetime-value level events go to
 * Firebase Analytics, and plain ad events go to StatisticsAgent. Both Firebase paths first check
 * by reflection that the FirebaseAnalytics class can be loaded, and they return after a log line
 * if it cannot. They then log through the application context. The app key and channel id come
 * from DeviceIds, with an empty string when it gives null.
 */
package com.android.skyunion.ad

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.util.AdUtil
import com.google.firebase.analytics.FirebaseAnalytics
import com.jalvator.ads.admanager.log.AdLog
import com.jalvator.ads.mainthread.model.AdInfo
import com.jalvator.ads.report.AdRevenueReporter
import lib.common.util.DeviceIds
import sdk.base.core.Logger
import java.math.BigDecimal

internal class FirebaseRevenueReporter internal constructor(private val application: Application) : AdRevenueReporter {

    override fun getAppKey(context: Context?): String = DeviceIds.getAppKey(context) ?: ""

    override fun getChannelId(context: Context?): String = DeviceIds.getChannelId(context) ?: ""

    override fun reportAdRevenue(context: Context?, adInfo: AdInfo?) {
        try {
            Class.forName("com.google.firebase.analytics.FirebaseAnalytics")
        } catch (e: Throwable) {
            Logger.log("taiji FirebaseAnalytics SDK Not Found Error: ${e.message}")
            return
        }

        // context must not be null, because the !! assertion throws otherwise. adInfo is asserted
        // the same way below.
        val app = context!!.applicationContext
        if (app != null) {
            val analytics = FirebaseAnalytics.getInstance(app)
            val params = Bundle()
            adInfo!!
            // Revenue is rounded half up to 8 decimals, so 0.000012345678 becomes 0.00001235. Any
            // failure is logged and reports 0.0.
            val revenue = try {
                adInfo.revenue.setScale(8, BigDecimal.ROUND_HALF_UP).toDouble()
            } catch (e: Exception) {
                AdLog.e("taiji Instance getRevenue Error: ${e.message}")
                0.0
            }
            params.putDouble("value", revenue)
            // The currency is always USD, whatever the ad network.
            params.putString("currency", "USD")
            params.putString("adNetwork", adInfo.getNetworkName())
            params.putString("adFormat", AdUtil.getAdTypeName(adInfo.getAdFormat()))
            params.putString("controllerAdFormat", AdUtil.getAdTypeName(adInfo.getControllerAdFormat()))
            Logger.log("taiji 单次收入上报  bundle: $params")
            analytics.logEvent("Ad_Impression_Revenue", params)
        }
    }

    override fun reportLevelChange(context: Context?, level: Int) {
        // Levels 1 to 5 map to the one-day LTV events from top 50% down to top 10%. Any other
        // level maps to an empty name, and nothing is sent.
        val topEvent: String = when (level) {
            1 -> "AdLTV_OneDay_Top50Percent"
            2 -> "AdLTV_OneDay_Top40Percent"
            3 -> "AdLTV_OneDay_Top30Percent"
            4 -> "AdLTV_OneDay_Top20Percent"
            5 -> "AdLTV_OneDay_Top10Percent"
            else -> ""
        }

        if (!TextUtils.isEmpty(topEvent)) {
            Logger.log("taiji 等级变化上报 FirebaseAnalytics Upload TopX Event : $topEvent")
            try {
                Class.forName("com.google.firebase.analytics.FirebaseAnalytics")
            } catch (e: Throwable) {
                Logger.log("taiji FirebaseAnalytics SDK Not Found Error: ${e.message}")
                return
            }

            val app = context!!.applicationContext
            if (app != null) {
                val analytics = FirebaseAnalytics.getInstance(app)
                val params = Bundle()
                // Sent with an empty Bundle, so the event name alone carries the level.
                analytics.logEvent(topEvent, params)
            }
        }
    }

    override fun logAdEventName(event: String?) {
        StatisticsAgent.logEventName(event)
    }

    override fun logAdEvent(event: String?, content: Bundle?) {
        StatisticsAgent.logEvent(event, content)
    }
}
