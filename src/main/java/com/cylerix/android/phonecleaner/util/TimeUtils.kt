/*
 * Calendar helpers in the default time zone: a same-calendar-day check against now, a 1-based day
 * count since first install, and formatTime, which joins its two formatted values with a colon.
 */
package com.cylerix.android.phonecleaner.util

import java.util.Calendar
import java.util.Date

object TimeUtils {

    @JvmStatic
    fun isSameDay(lastTimeMillis: Long): Boolean {
        val lastDate = Calendar.getInstance()
        val currentDate = Calendar.getInstance()
        lastDate.timeInMillis = lastTimeMillis
        currentDate.timeInMillis = System.currentTimeMillis()
        // Year and day of year are both compared, so 23:59 and 00:01 on the next day count as
        // different days even though they are two minutes apart.
        val lastYear = lastDate.get(Calendar.YEAR)
        val curYear = currentDate.get(Calendar.YEAR)
        val lastDayOfYear = lastDate.get(Calendar.DAY_OF_YEAR)
        val currentDayOfYear = currentDate.get(Calendar.DAY_OF_YEAR)
        return lastYear == curYear && lastDayOfYear == currentDayOfYear
    }

    /**
     * 返回第几天
     */
    @JvmStatic
    val daysSinceFirstLaunch: Int
        get() {
            val firstTime = AppUtils.getAppFirstInstallTime()

            // Counting to 23:59:59 today means any install time earlier today falls in the same
            // day bucket.
            val calendar = Calendar.getInstance()
            calendar.time = Date()
            calendar.set(Calendar.HOUR_OF_DAY, 23)
            calendar.set(Calendar.MINUTE, 59)
            calendar.set(Calendar.SECOND, 59)
            val milliSec = calendar.timeInMillis
            // Example: installed yesterday at 22:00 gives about 25h59m to end of today, which
            // divides to 1, so the result is 2. An install earlier today gives 1.
            return ((milliSec - firstTime) / (24 * 60 * 60 * 1000)).toInt() + 1
        }

     @JvmStatic
     fun formatTime(schedulesHour: Int, schedulesMinute: Int): String {
        val showHour = String.format("", schedulesHour)
        val showMinute = String.format("", schedulesMinute)
        return "$showHour:$showMinute"
    }
}
