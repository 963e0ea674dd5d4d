package com.cylerix.android.phonecleaner.notification.ui.newui

import com.cylerix.android.phonecleaner.data.model.AppCache

/**
 * Sorts by size, largest first. Every element must be AppCache.TmpAppInfo, or the cast throws.
 */
class AppCacheSizeComparator<T> : Comparator<T> {

    override fun compare(p0: T, p1: T): Int {
        return compareValues(
            (p1 as AppCache.TmpAppInfo).size,
            (p0 as AppCache.TmpAppInfo).size
        )
    }
}
