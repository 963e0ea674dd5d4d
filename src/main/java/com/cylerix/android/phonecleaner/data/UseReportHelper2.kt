/*
 * Keeps a daily usage report stored as JSON under "use_report_content". Each report call loads the
 * report, adds a size, increments the matching count and saves the report back. loadUseReport
 * swaps in a fresh zeroed report, saved at once, whenever lastResetTime fails the same-day check,
 * so totals restart daily.
 */
package com.cylerix.android.phonecleaner.data

import com.cylerix.android.phonecleaner.data.model.AppCache
import com.cylerix.android.phonecleaner.util.GsonUtils
import com.cylerix.android.phonecleaner.util.TimeUtils
import com.pelrivik.android.base.utils.KvStore

object UseReportHelper2 {

    fun reportCacheSize(cacheSize: Long) {
        // Loading first also runs the daily reset, so the addition goes into the current day's
        // counters.
        val report = loadUseReport()
        report.cacheSize += cacheSize
        report.cacheCount += 1
        val json = GsonUtils.toJson(report)
        KvStore.getInstance().putString("use_report_content", json)
    }

    @JvmStatic
    fun reportExtraSize(extraSize: Long) {
        val report = loadUseReport()
        report.extraSize += extraSize
        report.extraCount += 1
        val json = GsonUtils.toJson(report)
        KvStore.getInstance().putString("use_report_content", json)
    }

    @JvmStatic
    fun reportAppCacheClean(appCacheModel: AppCache, cleanPackageNameMap: HashMap<String, String>) {
        // Only totalSize is used from the model. The package name map is not read.
        val appCacheSize = appCacheModel.totalSize
        val report = loadUseReport()
        report.appCacheSize += appCacheSize
        report.appCacheCount += 1
        val json = GsonUtils.toJson(report)
        KvStore.getInstance().putString("use_report_content", json)
    }

    fun loadUseReport(): UseReportData {
        val json = KvStore.getInstance().getString("use_report_content", "")
        // A missing or unparsable string falls back to a zeroed report whose lastResetTime is 0.
        // That value then goes through the same-day check below.
        val data = GsonUtils.fromJson(UseReportData::class.java, json) ?: com.cylerix.android.phonecleaner.data.UseReportData()
        //检测上次重置的时间，若不同一天，则重置
        if (!TimeUtils.isSameDay(data.lastResetTime)) {
            //重置
            val newData = com.cylerix.android.phonecleaner.data.UseReportData()
            // Stamping the current time lets later loads on the same day pass the check and keep
            // adding to the totals.
            newData.lastResetTime = System.currentTimeMillis()
            val newJson = GsonUtils.toJson(newData)
            // Saving the reset right away means a load with no following save still clears the old
            // totals.
            KvStore.getInstance().putString("use_report_content", newJson)
            return newData
        }
        return data
    }

}
