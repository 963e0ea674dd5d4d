/*
 * A process-wide counter: a show is allowed only while no show has been recorded since the last
 * reset.
 */
package com.android.skyunion.ad

object AdShowGuard {
    private var suppressCount = 0

    fun isShowAllowed(): Boolean {
        return suppressCount == 0
    }

    fun recordShow() {
        suppressCount++
    }

    fun resetCount(count: Int = 0) {
        suppressCount = 0
    }
}
