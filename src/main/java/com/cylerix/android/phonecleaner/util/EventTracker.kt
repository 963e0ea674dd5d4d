/*
 * Counts and reports analytics events. Counters persist in KvStore, and every report goes through
 * logFirebaseEvent, which swallows failures. logLastActiveDate adds an active-day marker at most
 * once per local day.
 */
package com.cylerix.android.phonecleaner.util

import android.text.format.DateUtils
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.utils.KvStore

object EventTracker {

    /**
     * 增加统计计数并上报 Firebase
     * @param spKey 本地统计 key（SP 存储）
     * @param firebaseKey Firebase 事件名
     */
    fun incrementAndLogCount(spKey: String, firebaseKey: String) {
        // A missing key starts at 0, so the first call stores and reports 1.
        val currentCount = KvStore.getInstance().getInt(spKey, 0) + 1
        KvStore.getInstance().putInt(spKey, currentCount)
        logFirebaseEvent(firebaseKey, currentCount.toString())
    }

    /**
     * 上报 Firebase 事件，异常时仅打印
     */
    fun logFirebaseEvent(key: String, value: String?) {
        try {
            Analytics.getInstance(AppContext.getInstance().context)
                .logEvent(key, value)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun logLastActiveDate(){
        val lastTime = KvStore.getInstance().getLong("last_active_date", 0L)
        // isToday checks against the current local day. The stored default of 0 is never today, so
        // the first call logs.
        if (DateUtils.isToday(lastTime)) {
            /*今天已经统计过*/
            return
        }
        KvStore.getInstance().putLong("last_active_date", System.currentTimeMillis())
        logFirebaseEvent("Last_Active_Date", AdHelper.formatTime(System.currentTimeMillis()))
        // This counts the days on which the method got past the same-day check.
        val count = KvStore.getInstance().getInt("active_rate_size", 0)
        KvStore.getInstance().putInt("active_rate_size", count + 1)
    }
}
