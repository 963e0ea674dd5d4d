/*
 * Time gates, each with its own timestamp: a call returns true when its gate was last reset under
 * its window ago (5 minutes, 30 s, 60 s or 50 s). Otherwise it stores the current time and returns
 * false. True results leave the timestamp alone, so a window runs from the last false. Timestamps
 * start at 0, so each gate's first call returns false.
 */
package com.pelrivik.android.base.utils

object ThrottleGate {
    private var lastCheck5min = 0L
    private var lastHomePushTimeCheck = 0L
    private var lastPushPermanentCheck = 0L
    private var lastNoNetworkGuideCheck = 0L
    private var lastAdControlCheck = 0L
    private var lastCheck60s = 0L
    private var lastCheck50s = 0L

    private const val T5M = 300_000L
    private const val T30S = 30_000L
    private const val T60S = 60_000L
    private const val T50S = 50_000L

    fun isThrottled5Min(): Boolean {
        val now = System.currentTimeMillis()
        val delta = now - lastCheck5min
        // A delta of 0 or less, from a second call in the same millisecond or a clock set back,
        // counts as expired and resets the gate. For example, after a reset at 1000 a call at
        // 200000 gives true, and one at 301001 gives false.
        if (delta > 0 && delta < T5M) return true
        lastCheck5min = now
        return false
    }

    fun isHomePushTimeThrottled(): Boolean {
        val now = System.currentTimeMillis()
        val delta = now - lastHomePushTimeCheck
        if (delta > 0 && delta < T30S) return true
        lastHomePushTimeCheck = now
        return false
    }

    fun isPushPermanentThrottled(): Boolean {
        val now = System.currentTimeMillis()
        val delta = now - lastPushPermanentCheck
        if (delta > 0 && delta < T30S) return true
        lastPushPermanentCheck = now
        return false
    }

    fun isNoNetworkGuideThrottled(): Boolean {
        val now = System.currentTimeMillis()
        val delta = now - lastNoNetworkGuideCheck
        if (delta > 0 && delta < T30S) return true
        lastNoNetworkGuideCheck = now
        return false
    }

    fun isAdControlThrottled(): Boolean {
        val now = System.currentTimeMillis()
        val delta = now - lastAdControlCheck
        if (delta > 0 && delta < T30S) return true
        lastAdControlCheck = now
        return false
    }

    fun isThrottled60s(): Boolean {
        val now = System.currentTimeMillis()
        val delta = now - lastCheck60s
        if (delta > 0 && delta < T60S) return true
        lastCheck60s = now
        return false
    }

    fun isThrottled50s(): Boolean {
        val now = System.currentTimeMillis()
        val delta = now - lastCheck50s
        if (delta > 0 && delta < T50S) return true
        lastCheck50s = now
        return false
    }
}
