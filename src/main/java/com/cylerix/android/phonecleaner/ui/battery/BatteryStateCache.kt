/*
 * Keeps a process-wide list, which clearCache empties and then releases.
 */
package com.cylerix.android.phonecleaner.ui.battery

object BatteryStateCache {
    private var cachedList: ArrayList<Any>? = null

    fun clearCache() {
        cachedList?.clear()
        cachedList = null
    }
}
