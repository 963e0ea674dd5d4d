/*
 * Rate-limits events with one last-allowed timestamp per purpose, plus a map keyed by class name.
 * Each check returns true, meaning skip, when fewer than its window's milliseconds have passed
 * since the last allowed call. Otherwise it records now and returns false. A skipped call leaves
 * the timestamp alone, so the window runs from the last allowed call and not from the last
 * attempt. A difference of zero or less, from a repeat within the same millisecond or a clock set
 * back, is let through and restarts the window. The @JvmStatic wrappers at the end are the names
 * callers use.
 */
package com.cylerix.android.phonecleaner.util

object ThrottleGuard {

    /**
     * This is the isFastRepeat window. With the last allowed call at t=10000, a call at 10600
     * gives diff 600 and is skipped, while a call at 11000 passes and moves the timestamp to
     * 11000.
     */
    fun isWithin1000ms(): Boolean {
        val now = System.currentTimeMillis()
        val diff = now - lastAClean1Time
        if (diff <= 0 || diff >= 1000L) {
            lastAClean1Time = now
            return false // ✅ 可继续执行
        }
        return true // ❌ 不执行
    }

    /**
     * This is a 3000 ms window with its own timestamp. A call 2999 ms after the last allowed one
     * is skipped.
     */
    fun isWithin3000ms(): Boolean {
        val now = System.currentTimeMillis()
        val diff = now - lastAClean2Time
        if (diff <= 0 || diff >= 3000L) {
            lastAClean2Time = now
            return false // ✅ 可继续执行
        }
        return true // ❌ 不执行
    }
    /**
     * This is a 10000 ms window.
     */
    fun isWithin10000ms(): Boolean {
        val now = System.currentTimeMillis()
        val diff = now - lastCleanOptScanable1Time
        if (diff <= 0 || diff >= 10000L) {
            lastCleanOptScanable1Time = now
            return false // ✅ 可继续执行
        }
        return true // ❌ 不执行
    }

    /**
     * This is a 9000 ms window with its own field, so it runs independently of the 10000 ms one
     * above.
     */
    fun isWithin9000ms(): Boolean {
        val now = System.currentTimeMillis()
        val diff = now - lastCleanOptScanable2Time
        if (diff <= 0 || diff >= 9000L) {
            lastCleanOptScanable2Time = now
            return false // ✅ 可继续执行
        }
        return true // ❌ 不执行
    }

    /**
     * This is the isScreenOnThrottled window of 500 ms.
     */
    fun isWithin500msM(): Boolean {
        val now = System.currentTimeMillis()
        val diff = now - lastCleanOptScanable3Time
        if (diff <= 0 || diff >= 500L) {
            lastCleanOptScanable3Time = now
            return false // ✅ 可继续执行
        }
        return true // ❌ 不执行
    }

    /**
     * This is the isScreenOffThrottled window. Screen-on and screen-off use separate fields, so an
     * off event right after an on event is not skipped.
     */
    fun isWithin500msN(): Boolean {
        val now = System.currentTimeMillis()
        val diff = now - lastCleanOptScanable4Time
        if (diff <= 0 || diff >= 500L) {
            lastCleanOptScanable4Time = now
            return false // ✅ 可继续执行
        }
        return true // ❌ 不执行
    }

    /**
     * This is the isWifiEnabledThrottled window of 500 ms.
     */
    fun isWithin500msO(): Boolean {
        val now = System.currentTimeMillis()
        val diff = now - lastCleanOptScanable5Time
        if (diff <= 0 || diff >= 500L) {
            lastCleanOptScanable5Time = now
            return false // ✅ 可继续执行
        }
        return true // ❌ 不执行
    }

    /**
     * This is a 12345 ms window.
     */
    fun isWithin12345ms(): Boolean {
        val now = System.currentTimeMillis()
        val diff = now - lastCleanReportTime
        if (diff <= 0 || diff >= 12345L) {
            lastCleanReportTime = now
            return false // ✅ 可继续执行
        }
        return true // ❌ 不执行
    }

    /**
     * This is the isThrottled window. setAdCallTime writes its timestamp directly, so setting it
     * to now blocks the next 5000 ms.
     */
    fun isWithin5000ms(): Boolean {
        val now = System.currentTimeMillis()
        val diff = now - lastAdCallTime
        if (diff <= 0 || diff >= 5000L) {
            lastAdCallTime = now
            return false // ✅ 可继续执行
        }
        return true // ❌ 不执行
    }

    /**
     * The test is written in the inverse form, but it gives the same result as the others: a diff
     * from 1 to 5000 is skipped, and anything else passes and records now.
     */
    fun isWithin5001ms(): Boolean {
        val now = System.currentTimeMillis()
        val diff = now - lastCleanReportActTime
        if (1L <= diff && diff < 5001L) {
            return true // ❌ 不执行
        }
        lastCleanReportActTime = now
        return false // ✅ 可继续执行
    }

    /**
     * This is the isScanResultsThrottled window of 1100 ms.
     */
    fun isWithin1100ms(): Boolean {
        val now = System.currentTimeMillis()
        val diff = now - lastAFirebaseTime
        if (diff <= 0 || diff >= 1100L) {
            lastAFirebaseTime = now
            return false // ✅ 可继续执行
        }
        return true // ❌ 不执行
    }

    /**
     * This is a 20000 ms window.
     */
    fun isWithin20000ms(): Boolean {
        val now = System.currentTimeMillis()
        val diff = now - lastCleanReportAppTime
        if (diff <= 0 || diff >= 20000L) {
            lastCleanReportAppTime = now
            return false // ✅ 可继续执行
        }
        return true // ❌ 不执行
    }


    /**
     * This is the isWifiDisabledThrottled window of 500 ms.
     */
    fun isWithin500msH(): Boolean {
        val now = System.currentTimeMillis()
        val diff = now - lastCleanReportRestartTime
        if (diff <= 0 || diff >= 500L) {
            lastCleanReportRestartTime = now
            return false // ✅ 可继续执行
        }
        return true // ❌ 不执行
    }

    /**
     * This is the isWifiConnectedThrottled window, written in the same inverse form as the 5001 ms
     * check.
     */
    fun isWithin500msG(): Boolean {
        val now = System.currentTimeMillis()
        val diff = now - lastCleanReportActFinishTime
        if (1L <= diff && diff < 500L) {
            return true // ❌ 不执行
        }
        lastCleanReportActFinishTime = now
        return false // ✅ 可继续执行
    }

    /**
     * This is the isWifiDisconnectedThrottled window of 500 ms.
     */
    fun isWithin500msF(): Boolean {
        val now = System.currentTimeMillis()
        val diff = now - lastCleanReportInitTime
        if (diff <= 0 || diff >= 500L) {
            lastCleanReportInitTime = now
            return false // ✅ 可继续执行
        }
        return true // ❌ 不执行
    }

    /**
     * This is a 300 ms window.
     */
    fun isWithin300ms(): Boolean {
        val now = System.currentTimeMillis()
        val diff = now - lastCleanReportGarbageTime
        if (diff <= 0 || diff >= 300L) {
            lastCleanReportGarbageTime = now
            return false // ✅ 可继续执行
        }
        return true // ❌ 不执行
    }

    /**
     * This is a window of 1,000,000 ms, about 16.7 minutes. setLongIntervalTime sets its start
     * directly.
     */
    fun isWithin1000000ms(): Boolean {
        val now = System.currentTimeMillis()
        val diff = now - lastLongIntervalTime
        if (diff <= 0 || diff >= 1000000L) {
            lastLongIntervalTime = now
            return false // ✅ 可继续执行
        }
        return true // ❌ 不执行
    }

    /**
     * This is the keyed 5000 ms check behind fastClick and isRecentObject. A null key always
     * passes and records nothing.
     */
    fun isWithin5000ms(key: Any?): Boolean {
        if (key == null) return false
        // The key's class name is used as the map key, not the object itself, so two instances of
        // the same class share one timestamp.
        val keyStr = key.javaClass.name
        val now = System.currentTimeMillis()
        // An unseen class starts at 0, so its first call has a large diff and passes.
        val last = timeByKey[keyStr] ?: 0L
        val diff = now - last

        return if (diff > 0 && diff < 5000L) {
            true // 在 5000ms 内，不执行
        } else {
            timeByKey[keyStr] = now
            false // 不在限制时间内，允许执行
        }
    }

    /**
     * A time of 0 lets the next isWithin1000000ms call pass. The current time blocks that check
     * for the next 1,000,000 ms.
     */
    fun setLongIntervalTime(time: Long) {
        lastLongIntervalTime = time
    }

    fun setAdCallTime(time: Long) {
        lastAdCallTime = time
    }

    // The names the callers use. Each caller name gets one of the windows above, so that the
    // events keep independent timestamps: the screen and Wi-Fi broadcasts the 500 ms ones, the ad
    // and clean flow the ad-call window (which resetLastTime clears).

    @JvmStatic
    fun isThrottled(): Boolean = isWithin5000ms()

    @JvmStatic
    fun resetLastTime(time: Long) = setAdCallTime(time)

    @JvmStatic
    fun setLastCTime(time: Long) = setLongIntervalTime(time)

    /**
     * This shares timeByKey with isRecentObject, so a class recorded by either call throttles the
     * other for 5000 ms.
     */
    @JvmStatic
    fun fastClick(key: Any?): Boolean = isWithin5000ms(key)

    @JvmStatic
    fun isRecentObject(key: Any?): Boolean = isWithin5000ms(key)

    @JvmStatic
    fun isFastRepeat(): Boolean = isWithin1000ms()

    @JvmStatic
    fun isScreenOnThrottled(): Boolean = isWithin500msM()

    @JvmStatic
    fun isScreenOffThrottled(): Boolean = isWithin500msN()

    @JvmStatic
    fun isWifiEnabledThrottled(): Boolean = isWithin500msO()

    @JvmStatic
    fun isWifiDisabledThrottled(): Boolean = isWithin500msH()

    @JvmStatic
    fun isWifiConnectedThrottled(): Boolean = isWithin500msG()

    @JvmStatic
    fun isWifiDisconnectedThrottled(): Boolean = isWithin500msF()

    @JvmStatic
    fun isScanResultsThrottled(): Boolean = isWithin1100ms()

    /**
     * This maps a class name to the time of its last allowed call. Entries are only added or
     * overwritten, never removed.
     */
    private var timeByKey = hashMapOf<String,Long>()
    /**
     * Each field below belongs to exactly one isWithin check. A starting value of 0 lets the first
     * call of each check pass.
     */
    private var lastAClean1Time = 0L
    private var lastAClean2Time = 0L
    private var lastCleanOptScanable1Time = 0L
    private var lastCleanOptScanable2Time = 0L
    private var lastCleanOptScanable3Time = 0L
    private var lastCleanOptScanable4Time = 0L
    private var lastCleanOptScanable5Time = 0L
    private var lastCleanReportTime = 0L
    private var lastCleanReportActTime = 0L
    private var lastAdCallTime = 0L
    private var lastCleanReportActFinishTime = 0L
    private var lastCleanReportInitTime = 0L
    private var lastCleanReportAppTime = 0L
    private var lastCleanReportRestartTime = 0L
    private var lastAFirebaseTime = 0L
    private var lastCleanReportGarbageTime = 0L
    private var lastLongIntervalTime = 0L
}
