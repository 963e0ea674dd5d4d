/*
 * Orders AppCacheSizeComparator items by AppCache.TmpAppInfo size, largest first; any other
 * element type fails the cast.
 */
package com.cylerix.android.phonecleaner.notification.ui.newui

import com.cylerix.android.phonecleaner.data.model.AppCache

class AppCacheSizeComparator<T> : Comparator<T> {

    override fun compare(a: T, b: T): Int {
        return compareValues(
            (b as AppCache.TmpAppInfo).size,
            (a as AppCache.TmpAppInfo).size
        )
    }
}
