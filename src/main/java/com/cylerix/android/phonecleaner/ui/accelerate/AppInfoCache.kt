/*
 * Holds a single shared cache of a nullable accelerate app list paired with a string.
 * getAppInfoList copies each cached entry's app name and package name into new AppInfoDataIntent
 * objects, and returns an empty list while the cache or its list is null. clearCache empties the
 * list and then drops the pair.
 */
package com.cylerix.android.phonecleaner.ui.accelerate

import com.cylerix.android.phonecleaner.util.AppInfoAccelerate
import com.cylerix.android.phonecleaner.util.AppInfoDataIntent

object AppInfoCache {
    private var cachedApps: Pair<ArrayList<AppInfoAccelerate>?, String>? = null

    fun getAppInfoList(): ArrayList<AppInfoDataIntent> {
        val arrayList = ArrayList<AppInfoDataIntent>()
        val pair = cachedApps
        if (pair != null) {
            val first = pair.first
            if (first != null) {
                for (next in first) {
                    val appInfoDataIntent = AppInfoDataIntent()
                    appInfoDataIntent.appName = next.appName
                    appInfoDataIntent.packageName = next.packageName
                    arrayList.add(appInfoDataIntent)
                }
            }
        }
        return arrayList
    }

    fun clearCache() {
        val pair = cachedApps
        if (pair != null) {
            val first = pair.first
            // The list is cleared in place, so any other holder of the same ArrayList also sees it
            // empty.
            first?.clear()
        }
        cachedApps = null
    }
}
