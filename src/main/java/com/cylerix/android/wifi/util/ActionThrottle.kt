/*
 * Suppresses repeats of an action for seven seconds after the last accepted call; the first call
 * is always accepted.
 */
package com.cylerix.android.wifi.util

object ActionThrottle {
    private var lastTriggerTime = 0L

    fun isRecentlyTriggered(): Boolean {
        val curMillis = System.currentTimeMillis()
        val millisPass = curMillis - lastTriggerTime
        // Only a rejected call leaves the clock unchanged; an elapsed time of 0 or less is
        // accepted.
        if (millisPass in 1..6999L) {
            return true
        }
        lastTriggerTime = curMillis
        return false
    }
}
