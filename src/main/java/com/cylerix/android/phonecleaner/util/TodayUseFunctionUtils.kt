/*
 * Tracks use of the cleaning and optimisation features in KvStore and decides when to open the
 * daily usage report. Each key is a template whose %s is filled by formatKey with a UseFunction's
 * FunctionName. Per-day keys also get getDateStamp() appended, so each new day starts fresh
 * counters without deleting old ones. recordUse updates a global counter plus per-feature totals,
 * daily totals and last-use values. showTodayReport reads only the time of day and stored flags
 * before it starts the report screen.
 */
package com.cylerix.android.phonecleaner.util

import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.utils.KvStore
import java.util.Calendar

/**
 *@Description: 记录部分优化清理功能的使用情况，并判断是否展示当日使用报告
 */
object TodayUseFunctionUtils {
    /** The form the auto-clean and auto-safety screens (Kotlin and Java) reach it by. */
    @JvmField
    val instance: TodayUseFunctionUtils = this

    /**
     * For example, formatKey(TodayUseSumKey, "clean") gives "TodayUseSumclean", and recordUse
     * appends the date stamp to that for daily values.
     */
    const val UseLastTimeKey = "UseLastTime%s" //最近一次使用（使用时间戳）
    const val UseTodayLastTimeKey = "UseTodayLastTime%s" //当天最近一次使用（使用时间戳）
    const val AllUseTimeKey = "AllUseTime%s" //累计使用次数
    const val AllUseSumKey = "AllUseSum%s" //累计使用时长
    const val TodayUseTimeKey = "TodayUseTime%s" //当天使用次数
    const val TodayLastSumKey = "TodayLastSum%s" //当天最后一次使用时长
    const val TodayUseSumKey = "TodayUseSum%s" //当天使用时长
    const val isVipAutoKey = "isVipAuto%s" //是否是临时VIP

    /**
     * `Calendar` months are zero-based, hence the +1. The fields are joined without separators and
     * only the day is padded to two digits, so month 3, day 5 gives the year followed by "305".
     */
    fun getDateStamp(): String {
        Calendar.getInstance().apply {
            val month = this[Calendar.MONTH] + 1
            val day = this[Calendar.DAY_OF_MONTH].toString().padStart(2, '0')
            return "${this[Calendar.YEAR]}$month$day"
        }
    }

    /**
     * Returns true only when it has started the report activity. Outside a launch from
     * NotificationLauncher, the window is hour 17 from a stored minute onward, then all of hours
     * 18 to 22; any other hour gives false.
     */
    fun showTodayReport() : Boolean {
        return try {
            val mgr = AppContext.getInstance().application
            var showReport = false
            Calendar.getInstance().apply {
                val hour = this[Calendar.HOUR_OF_DAY]
                if (17 == hour) {
                    val minute = this[Calendar.MINUTE]
                    // The minute is drawn once from 1 to 50 and then kept, since 0 means not yet
                    // chosen. With 23 stored, 17:23 through 17:59 qualify on every later day.
                    var randomMinute = KvStore.getInstance().getInt("daily_report_minute", 0)
                    if (0 == randomMinute) {
                        randomMinute = (1..50).random()
                        KvStore.getInstance().putInt("daily_report_minute", randomMinute)
                    }
                    showReport = minute >= randomMinute
                } else if (17 <= hour && 23 > hour) {
                    showReport = true
                }
            }
            //今日是否已展示
            val showedToday = !NotificationLauncher.launching && KvStore.getInstance()
                .getInt("FUNCTION_USE_REPORT_TODAY_SHOWED_DATE", 0) == Calendar.getInstance()[Calendar.DAY_OF_MONTH]
            when {
                // A notification launch opens the report regardless of the hour, the marker or
                // show_clean_report.
                NotificationLauncher.launching -> {
                    UseReportHelper.startUseReportActivity(mgr, false)
                    true
                }
                // Otherwise all three must hold, and show_clean_report counts as enabled when it
                // was never set.
                showReport && !showedToday && KvStore.getInstance().getBoolean("show_clean_report", true) -> {
                    UseReportHelper.startUseReportActivity(mgr, false)
                    true
                }
                else -> false
            }
        } catch (throwable: Throwable) {
            false
        }
    }

    /**
     * Uses String.format, so the single %s in each template above is replaced by type.
     */
    fun formatKey(key: String, type: String): String {
        return key.format(type)
    }

    /**
     * FunctionName becomes part of every stored key, so changing a string here points reads at new
     * keys and leaves values under the old ones unread.
     */
    enum class UseFunction(val FunctionName: String) {
        Clean("clean"), // 基础清理
        Safe("safe"), // 安全扫描
        Background("background"),
        Battery("battery"), // 省电中心
        CPUCooling("CPUCooling"), // 电池降温
        DeepClean("DeepClean"), // 深度清理
        Notificationbarcleanup("Notificationbarcleanup"), // 通知栏清理
        GameAcceleration("GameAcceleration"), // 加速
        WhatsppCleaning("WhatsppCleaning"), // WhatsApp清理
        BatteryDoctor("BatteryDoctor"), // 省电
        WIFISafety("WIFISafety"), // 网络安全
        PictureCleaning("PictureCleaning"), // 图片清理
        Browser("Browser"), // 浏览器清理
        BigFile("BigFile"), // 大文件
        PhotoCompress("PhotoCompress"), // 照片压缩
        Softwaremanagement("Softwaremanagement"), // 软件详情管理
        InformationProtection("InformationProtection"), // 隐私页
        SensitivePermissions("SensitivePermissions"), // 敏感权限
        DataMonitoring("DataMonitoring"), // 流量监控
        ApplicationReport("ApplicationReport"), // 使用报告
        WhatsAppArrangement("WhatsAppArrangement"), // WhatsApp 整理页

        AutoCheck("AutoCheck"), // 自动检查
        AutoClean("AutoClean"), // 自动清理
    }

    /**
     * 使用功能记录
     * @param duration Long 使用时长 一般为单次使用时长
     * @param useFunction UseFunction 使用功能
     * @param isVip Boolean 是否是临时Vip
     */
    fun recordUse(duration: Long, useFunction: UseFunction, isVip: Boolean) {
        // 使用总次数
        KvStore.getInstance().run {
            // Counts calls across all features, separately from the per-feature counts below.
            val funcUseCount = this.getLong("func_use_count", 0)
            this.putLong("func_use_count", funcUseCount + 1)
        }
        KvStore.getInstance().run {
            // 累计使用时长
            val allUseSum = formatKey(AllUseSumKey, useFunction.FunctionName)
            val allUseSumValue = this.getLong(allUseSum, 0)
            this.putLong(allUseSum, allUseSumValue + duration)
            // 当日使用时长
            val todayUseSum = formatKey(TodayUseSumKey, useFunction.FunctionName) + getDateStamp()
            val useSum = this.getLong(todayUseSum, 0)
            this.putLong(todayUseSum, useSum + duration)
        }
        KvStore.getInstance().run {
            // 累计使用次数
            val allUseCount = formatKey(AllUseTimeKey, useFunction.FunctionName)
            val allUseTimeValue = this.getLong(allUseCount, 0)
            this.putLong(allUseCount, allUseTimeValue + 1)
            // 当日使用次数
            val todayUseCount = formatKey(TodayUseTimeKey, useFunction.FunctionName) + getDateStamp()
            val timeCount = this.getLong(todayUseCount, 0)
            this.putLong(todayUseCount, timeCount + 1)
        }
        KvStore.getInstance().run {
            // 最后一次使用时间
            val useTodayLastTime = formatKey(UseTodayLastTimeKey, useFunction.FunctionName) + getDateStamp()
            // A single timestamp is written to both the daily and the overall last-use keys, so
            // the two agree.
            val currentTimeMillis = System.currentTimeMillis()
            this.putLong(useTodayLastTime, currentTimeMillis)
            // 最后一次使用时间2
            val useLastTime = formatKey(UseLastTimeKey, useFunction.FunctionName)
            this.putLong(useLastTime, currentTimeMillis)
        }
        KvStore.getInstance().run {
            // 临时Vip
            val isVipAuto = formatKey(isVipAutoKey, useFunction.FunctionName)
            // Both values here are overwritten rather than added to, so only the latest call's VIP
            // flag and duration are kept.
            this.putBoolean(isVipAuto, isVip)
            // 当日最后一次使用时长
            val todayLastSum = formatKey(TodayLastSumKey, useFunction.FunctionName) + getDateStamp()
            this.putLong(todayLastSum, duration)
        }
    }
}
