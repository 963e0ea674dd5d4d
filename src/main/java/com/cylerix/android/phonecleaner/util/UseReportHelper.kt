/*
 * Builds the data for a daily usage report screen and then opens it. startUseReportActivity
 * launches an IO coroutine that fills the shared appCache and useDataInfo fields in parallel,
 * rebuilding them when no cache exists or the day of month has changed. buildAppCache picks up to
 * eight apps, first from a trash scan, then from recent foreground usage, then from installed
 * non-system packages. Storage sizes come from StorageSizeCollector, or are estimated from
 * reportConfig when storage permission is missing. The activity is opened on the main thread
 * afterwards, and release clears the cached state so the next report rebuilds it.
 */
package com.cylerix.android.phonecleaner.util

import android.app.usage.UsageStats
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.text.TextUtils
import com.cylerix.android.phonecleaner.CleanApplication
import com.cylerix.android.phonecleaner.constants.StorageConstants
import com.cylerix.android.phonecleaner.data.model.AppCache
import com.cylerix.android.phonecleaner.notification.ui.newui.NotifyUsageActivity
import common.lang.text.builder.KeyBuilder
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.BaseApplication
import com.pelrivik.android.base.model.AppInfo
import com.pelrivik.android.base.utils.DeviceUtils
import com.pelrivik.android.base.utils.FormatUtil
import com.pelrivik.android.base.utils.KvStore
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Singleton, so the cache, bitmaps and day counter below are shared by every caller in the
 * process.
 */
object UseReportHelper {
    /**
     * Recycles every held bitmap and then empties the list, so a later release does not recycle
     * the same objects again; nulling both caches forces the next startUseReportActivity to
     * rebuild them.
     */
    @JvmStatic
    fun release() {
        if (bitmaps.isNotEmpty()) {
            bitmaps.forEach { it.recycle() }
            bitmaps.clear()
        }
        appCache = null
        useDataInfo = null
    }

    var appCache: AppCache? = null
    var useDataInfo: StorageSizeCollector.StorageInfo? = null

    val bitmaps = ArrayList<Bitmap>()

    /**
     * Sum of the three collected sizes, or 0 when useDataInfo has not been filled yet.
     */
    private fun getUseDataTotal(): Long {
        useDataInfo?.run {
            return appSize + videoSize + imageSize
        }
        return 0
    }

    /**
     * 展示使用报告页
     */
    fun startUseReportActivity(context: Context, isTest: Boolean = false) {
        try {
            AdHelper.getScope().launch(Dispatchers.IO) {
                // lastRunDay starts at 0 and DAY_OF_MONTH is 1 to 31, so the first call always
                // rebuilds; for example, a cache built on the 5th is rebuilt on the 6th, while a
                // second call on the 5th reuses it.
                if (appCache == null || lastRunDay != Calendar.getInstance().get(Calendar.DAY_OF_MONTH)) {
                    lastRunDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
                    val start = SystemClock.elapsedRealtime()
                    // Reloaded on each rebuild so the fallback estimate below uses the current
                    // base size.
                    reportConfig = FormatUtil.getReportConfig()
                    val appAsync = async {
                        return@async buildAppCache(context)
                    }
                    val useDataAsync = async {
                        return@async if (PermissionHelper.hasStoragePermission()) {
                            StorageSizeCollector.collectStorageInfo(context)
                        } else {
                            StorageSizeCollector.StorageInfo().apply {
                                // Each size is a random fraction of baseSize: with baseSize 1000,
                                // appSize falls in 400 to 500, and videoSize and imageSize each
                                // fall in 100 to 200.
                                appSize = ((0.4 + Math.random() * 0.1) * reportConfig.baseSize).toLong()
                                videoSize = ((0.1 + Math.random() * 0.1) * reportConfig.baseSize).toLong()
                                imageSize = ((0.1 + Math.random() * 0.1) * reportConfig.baseSize).toLong()
                            }
                        }
                    }
                    appAsync.start()
                    useDataAsync.start()
                    // Both tasks have to finish before the fields are set.
                    appCache = appAsync.await()
                    useDataInfo = useDataAsync.await()
                    val dataTotal = getUseDataTotal()
                    val randAppSize = (dataTotal * reportConfig.appWeight).toLong()
                    val randPhotoSize = (dataTotal * reportConfig.videoWeight).toLong()
                    val diff = SystemClock.elapsedRealtime() - start
                }
                withContext(Dispatchers.Main) {
                    // && binds tighter than ||, so a test call always opens the screen, while a
                    // normal call needs portrait orientation and popups not blocked.
                    if (isTest || CleanApplication.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && !BaseApplication.popupsBlocked) {
                        // Stores today's day of month, not a full date.
                        KvStore.getInstance().putInt("FUNCTION_USE_REPORT_TODAY_SHOWED_DATE", Calendar.getInstance().get(Calendar.DAY_OF_MONTH))
                        NotifyUsageActivity.show(context)
                    }
                }
            }
        } catch (e: Throwable) {
        }
    }

    /**
     * Returns the trash-scan result only when it holds at least eight apps; otherwise it falls
     * back to usage stats if usage permissions are all granted, or to installed packages if they
     * are not.
     */
    private fun buildAppCache(context: Context): AppCache {
        var appCacheTemp = AppCache()
        val now = System.currentTimeMillis()
        val last = KeyBuilder.getTimestamp(
            "last_clean_trash_time",
            0L,
            now
        )
        val invalidTime = StorageConstants.CLEAN_TRASH_THRESHOLD
        // The scan runs only when the timestamp read for last_clean_trash_time exceeds
        // CLEAN_TRASH_THRESHOLD and storage permission is granted; otherwise appCacheTemp stays
        // empty.
        if (last > invalidTime && PermissionHelper.hasStoragePermission()) {
            val installAppMap =
                DeviceUtils.getInstalledAppsMap(AppContext.getInstance().context)
            if (!installAppMap.isEmpty()) {
                appCacheTemp = TrashScanner2.getInstance().scanAppCache(installAppMap, false)
            }
        }
        val permissions = PermissionHelper2.getMissingUsagePermissions(context)
        permissions.size
        // A null appList counts as zero apps.
        if ((appCacheTemp.appList?.size ?: 0) < 8) {
            return if (permissions.isEmpty()) {
                val mHandler = Handler(Looper.getMainLooper())
                var appCache: AppCache
                val date = KvStore.getInstance().getString("last_accelerate_day", "")
                var lastAccTime =
                    KvStore.getInstance().getLong("last_accelerate_time", 0L)
                // If the stored day matches today, the start is the stored time, or midnight of
                // today's date when none is stored; on any other day the window is the last 24
                // hours.
                if (date == AdHelper.getTodayDate()) {
                    if (lastAccTime == 0L) {
                        val time = AdHelper.getTodayDate()
                        if (!TextUtils.isEmpty(time)) {
                            val startTime = SimpleDateFormat("yyyy-MM-dd")
                            var date: Date? = null
                            try {
                                // Parsing a date-only pattern yields the start of that day in the
                                // default time zone; if parsing fails, lastAccTime stays 0 and the
                                // query covers all stored history.
                                date = startTime.parse(time)
                                lastAccTime = date.time
                            } catch (e: ParseException) {
                                e.printStackTrace()
                            }
                        }
                    }
                } else {
                    lastAccTime = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(24L)
                }
                val mUsageMaps = HashMap<String, AppInfoAccelerate>()
                val usageStatsManager = context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
                val queryUsageStats = usageStatsManager.queryUsageStats(
                    UsageStatsManager.INTERVAL_DAILY, lastAccTime,
                    System.currentTimeMillis()
                ) as List<UsageStats>
                try {
                    // Each qualifying package's message is delayed 100 ms more than the one before
                    // it: 100, 200, 300 ms.
                    var delay = 100L
                    for (useStats in queryUsageStats) {
                        // A package counts only if it stayed in the foreground longer than
                        // MIN_FOREGROUND_TIME and was used after the window start.
                        if (useStats.totalTimeInForeground > StorageConstants.MIN_FOREGROUND_TIME && useStats.lastTimeUsed > lastAccTime && useStats.packageName != null) {
                            val msg = Message()
                            msg.what = 1
                            val pkgData = Bundle()
                            pkgData.putString("package", useStats.packageName)
                            msg.data = pkgData
                            mHandler.sendMessageDelayed(msg, delay)
                            delay += 100L
                            val accUseStats = AppInfoAccelerate()
                            accUseStats.packageName = useStats.packageName
                            accUseStats.totalTime = useStats.totalTimeInForeground
                            accUseStats.lastTimeUsed = useStats.lastTimeUsed
                            // Keyed by package name, so a later daily bucket for the same package
                            // replaces the earlier entry.
                            mUsageMaps[useStats.packageName] = accUseStats
                        }
                    }
                } catch (e: Throwable) {
                }
                val statsList = ArrayList<AppInfoAccelerate>()
                for (stats in mUsageMaps.entries) {
                    val entry = stats.value
                    if (AdHelper.hasText(entry.packageName)) {
                        // Whitelisted packages are left out of the report.
                        if (!AppWhitelist.getWhitelist().contains(entry.packageName!!)) {
                            try {
                                statsList.add(entry)
                            } catch (t: Throwable) {
                                t.printStackTrace()
                            }

                        }
                    }
                }
                statsList.size
                val list = statsList.sortedWith(LastUsedComparator())
                val packageManager = context.packageManager
                appCache = AppCache()
                val userApps = ArrayList<AppInfoAccelerate>()
                for (item in list) {
                    var isUserApp = false
                    try {
                        val applicationInfo = packageManager.getPackageInfo(item.packageName!!, 0).applicationInfo
                        // The infix and is applied before <=, so this is true only when the
                        // FLAG_SYSTEM bit is clear; packages that cannot be looked up count as
                        // non-user and are dropped.
                        isUserApp = applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM <= 0
                    } catch (e: Throwable) {
                    }
                    if (isUserApp) {
                        userApps.add(item)
                    }
                }
                // At most eight user apps are kept, in the order set by LastUsedComparator.
                for (usage in userApps.take(8)) {
                    try {
                        val applicationInfo = usage.packageName?.run {
                            packageManager?.getApplicationInfo(this, 0)
                        }
                        // The readable label replaces the class name field; a lookup failure skips
                        // just this app.
                        applicationInfo?.name = getAppLabel(context, usage.packageName)
                        val appInfo = AppInfo()
                        appInfo.name = applicationInfo?.name
                        appInfo.packageName = applicationInfo?.packageName
                        appInfo.applicationInfo = applicationInfo
                        appCache.add(appInfo)
                    } catch (t: Throwable) {
                    }
                }
                // Too few usable apps leads to falling back to the installed-package list.
                if ((appCache.appList?.size ?: 0) < 8) {
                    appCache = loadInstalledAppCache(context)
                }
                appCache
            } else {
                loadInstalledAppCache(context)
            }
        }
        return appCacheTemp
    }

    /**
     * Takes the first eight non-system packages in the order PackageManager returns them; if an
     * error is thrown partway, the apps added so far are still returned.
     */
    private fun loadInstalledAppCache(context: Context): AppCache {
        val packageManager = context.packageManager
        val appCache = AppCache()
        try {
            val packages = packageManager.getInstalledPackages(0)
            val packagesFiltered = arrayListOf<PackageInfo>()
            packages.forEach {
                if (it.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM <= 0) {
                    packagesFiltered.add(it)
                }
            }
            packagesFiltered.take(8).forEach {
                val appInfo = AppInfo()
                it.applicationInfo.name = getAppLabel(context, it.packageName)
                appInfo.name = it.applicationInfo.name
                appInfo.packageName = it.packageName
                appInfo.applicationInfo = it.applicationInfo
                appCache.add(appInfo)
            }
        } catch (t: Throwable) {
        }
        return appCache
    }

    /**
     * Returns an empty string for a null or empty name; a lookup failure is not caught here and
     * reaches the caller's try block.
     */
    private fun getAppLabel(context: Context, packageName: String?): String {
        if (packageName.isNullOrEmpty()) {
            return ""
        }
        val packageManager = context.packageManager
        val applicationInfo = packageManager?.getApplicationInfo(
            packageName, PackageManager.GET_META_DATA
        )
        return packageManager?.getApplicationLabel(applicationInfo).toString()
    }

    /**
     * Day of month of the last rebuild, compared in startUseReportActivity.
     */
    var lastRunDay: Int = 0
    /**
     * Holds the weights and base size used for the estimates, replaced on each rebuild.
     */
    var reportConfig = FormatUtil.getReportConfig()
}
