package com.android.skyunion.ad

object RapidRepeatGuard {
    private var lastCallTime: Long = 0L

    @JvmStatic
    fun isRapidRepeat(): Boolean {
        val now = System.currentTimeMillis()
        val diff = now - lastCallTime
        // A negative gap means the clock went back. Either that or a gap of 3000 ms or more
        // starts a new window. Repeats never move the window.
        if (diff < 0 || diff >= 3000) {
            lastCallTime = now
            return false
        }
        return true
    }
}
