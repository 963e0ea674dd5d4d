/*
 * Builds chart-ready traffic series. It queries AdUtil for mobile and Wi-Fi usage over consecutive
 * equal time buckets, then divides each value by a divisor derived from the busiest bucket. The
 * two bar builders sum both networks per bucket to find that maximum and emit one stacked BarEntry
 * per bucket, with mobile below Wi-Fi. The line builder queries one uid and scales each network by
 * its own maximum. All three keep the raw byte lists alongside the entries, and unitSuffix turns
 * the chosen divisor into the one-letter unit shown on the axis labels.
 */
package com.cylerix.android.wifi.ui.network.flowmonitoring

import android.net.ConnectivityManager
import com.cylerix.android.phonecleaner.util.AdUtil
import com.cylerix.android.wifi.data.FlowBarChartData
import com.cylerix.android.wifi.data.FlowLineChartData
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.utils.FormatUtil
import java.util.concurrent.TimeUnit

object FlowChartDataUtil {

    /**
     * 创建每日流量数据
     */
    fun buildDailyFlowData(amount: Int, everyInterval: Long): FlowBarChartData {
        // The window ends now and is split into amount buckets of everyInterval each. With amount
        // 3 and a one-hour interval, the buckets start three, two and one hours ago, and the last
        // one ends at the current time.
        var startTime = System.currentTimeMillis() - everyInterval * amount
        val mobileTimes = arrayListOf<Long>()
        val wifiTimes = arrayListOf<Long>()
        val barDataList = arrayListOf<BarEntry>()
        val application = AppContext.getInstance().getApp()
        var largestValue = 0L

        for (i in 0 until amount) {
            val endTime = startTime + everyInterval
            val mobileTime = AdUtil.getTrafficBytes(
                application,
                ConnectivityManager.TYPE_MOBILE,
                startTime,
                endTime
            )
            val wifiTime = AdUtil.getTrafficBytes(
                application,
                ConnectivityManager.TYPE_WIFI,
                startTime,
                endTime
            )
            // Each bucket begins where the previous one ended, so buckets never overlap or leave
            // gaps.
            startTime = endTime
            val sumOfTime = mobileTime + wifiTime
            // The maximum is taken over the mobile plus Wi-Fi total because the bars are stacked,
            // so the tallest stack decides the scale.
            if (largestValue < sumOfTime) {
                largestValue = sumOfTime
            }

            mobileTimes.add(mobileTime)
            wifiTimes.add(wifiTime)
        }
        // unitSuffix later compares this value with FormatUtil.GB and FormatUtil.MB. Each bar
        // segment below is the byte count divided by it.
        val largestValueDouble: Double = FormatUtil.toDoubleValue(largestValue)

        // A second pass is needed because the divisor is known only after every bucket has been
        // queried. The x value of each entry is the bucket index.
        for (i in 0 until amount) {
            barDataList.add(
                BarEntry(
                    i.toFloat(),
                    floatArrayOf(
                        (mobileTimes[i].toDouble() / largestValueDouble).toFloat(),
                        (wifiTimes[i].toDouble() / largestValueDouble).toFloat()
                    )
                )
            )
        }
        // The axis maximum comes from the formatted size of the largest stacked total, while the
        // mobile and Wi-Fi byte lists are returned unscaled.
        val fileSize = FormatUtil.getFileSize(largestValue)
        return FlowBarChartData(
            barDataList = barDataList,
            sizeUnit = unitSuffix(largestValueDouble),
            axisMaximum = fileSize.value.toFloat(),
            mobileDataList = mobileTimes,
            wifiDataList = wifiTimes
        )
    }

    /**
     * 创建每周流量柱状数据
     */
    fun buildWeeklyFlowData(amount: Int): FlowBarChartData {
        val todayTime = AdUtil.getTodayMillis()
        val everyInterval = TimeUnit.DAYS.toMillis(1)
        // Buckets here are whole days ending with the one that starts at todayTime. With amount 7,
        // the first bucket starts six days before todayTime and the last covers todayTime plus one
        // day.
        var startTime = todayTime - everyInterval * (amount - 1)
        val mobileTimes = arrayListOf<Long>()
        val wifiTimes = arrayListOf<Long>()
        val barDataList = arrayListOf<BarEntry>()
        val application = AppContext.getInstance().getApp()
        var largestValue = 0L
        for (i in 0 until amount) {
            AdHelper.logDate(startTime)
            val endTime = startTime + everyInterval
            AdHelper.logDate(endTime)
            val mobileTime = AdUtil.getTrafficBytes(
                application,
                ConnectivityManager.TYPE_MOBILE,
                startTime,
                endTime
            )
            val wifiTime = AdUtil.getTrafficBytes(
                application,
                ConnectivityManager.TYPE_WIFI,
                startTime,
                endTime
            )
            startTime = endTime
            // As in the daily builder, the stacked total sets the scale, so both segments of a bar
            // share one divisor.
            val sumOfTime = mobileTime + wifiTime
            if (largestValue < sumOfTime) {
                largestValue = sumOfTime
            }

            mobileTimes.add(mobileTime)
            wifiTimes.add(wifiTime)
        }
        val largestValueDouble: Double = FormatUtil.toDoubleValue(largestValue)

        for (i in 0 until amount) {
            barDataList.add(
                BarEntry(
                    i.toFloat(),
                    floatArrayOf(
                        (mobileTimes[i].toDouble() / largestValueDouble).toFloat(),
                        (wifiTimes[i].toDouble() / largestValueDouble).toFloat()
                    )
                )
            )
        }
        val fileSize = FormatUtil.getFileSize(largestValue)
        return FlowBarChartData(
            barDataList = barDataList,
            sizeUnit = unitSuffix(largestValueDouble),
            axisMaximum = fileSize.value.toFloat(),
            mobileDataList = mobileTimes,
            wifiDataList = wifiTimes
        )
    }

    /**
     * The suffix is picked by exact equality against the FormatUtil constants, and any divisor
     * other than GB or MB yields "k".
     */
    private fun unitSuffix(largestValueDouble: Double) = if (largestValueDouble == FormatUtil.GB) {
        "g"
    } else if (largestValueDouble == FormatUtil.MB) {
        "m"
    } else {
        "k"
    }

    /**
     * 按天统计指定应用的流量折线数据，第一个为 WiFi，第二个为移动网络
     */
    fun buildFlowSeries(amount: Int, uid: Int): List<FlowLineChartData> {
        // Uses the same day-aligned buckets as the weekly builder, but asks AdUtil.getFlow for the
        // traffic of the given uid only.
        val todayTime = AdUtil.getTodayMillis()
        val everyInterval = TimeUnit.DAYS.toMillis(1)
        var startTime = todayTime - everyInterval * (amount - 1)
        val mobileTimes = arrayListOf<Long>()
        val wifiTimes = arrayListOf<Long>()
        val mobileEntry = arrayListOf<Entry>()
        val wifiEntry = arrayListOf<Entry>()
        val context = AppContext.getInstance().getApp()
        var mobileLargest = 0L
        var wifiLargest = 0L
        for (i in 0 until amount) {
            AdHelper.logDate(startTime)
            val endTime = startTime + everyInterval
            AdHelper.logDate(endTime)
            val mobileTime = AdUtil.getFlow(
                context,
                ConnectivityManager.TYPE_MOBILE,
                uid,
                startTime,
                endTime
            )
            val wifiTime = AdUtil.getFlow(
                context,
                ConnectivityManager.TYPE_WIFI,
                uid,
                startTime,
                endTime
            )
            startTime = endTime
            // Wi-Fi and mobile keep separate maxima, so each line is scaled to its own peak rather
            // than to a shared one.
            if (wifiLargest < wifiTime) {
                wifiLargest = wifiTime
            }
            if (mobileLargest < mobileTime) {
                mobileLargest = mobileTime
            }

            mobileTimes.add(mobileTime)
            wifiTimes.add(wifiTime)
        }
        val wifiLargestDouble: Double = FormatUtil.toDoubleValue(wifiLargest)
        val mobileLargestDouble: Double = FormatUtil.toDoubleValue(mobileLargest)
        // The x positions come from the current time, not from the bucket starts. Entry i sits
        // amount - i - 1 days before now, so with amount 7 the last entry is at now and the first
        // is six days earlier.
        val nowDateInteger = System.currentTimeMillis()

        for (i in 0 until amount) {
            val time = (nowDateInteger - TimeUnit.DAYS.toMillis((amount - i - 1).toLong())).toFloat()
            wifiEntry.add(
                Entry(
                    time,
                    (wifiTimes[i].toDouble() / wifiLargestDouble).toFloat()
                )
            )
            mobileEntry.add(
                Entry(
                    time,
                    (mobileTimes[i].toDouble() / mobileLargestDouble).toFloat()
                )
            )
        }
        // The order is fixed, Wi-Fi first and mobile second, and the activity reads the two series
        // by index.
        return listOf(
            FlowLineChartData(
                dataList = wifiEntry,
                sizeUnit = unitSuffix(wifiLargestDouble),
                axisMaximum = FormatUtil.getFileSize(wifiLargest).value.toFloat()
            ),
            FlowLineChartData(
                dataList = mobileEntry,
                sizeUnit = unitSuffix(mobileLargestDouble),
                axisMaximum = FormatUtil.getFileSize(mobileLargest).value.toFloat()
            ),

            )
    }
}
