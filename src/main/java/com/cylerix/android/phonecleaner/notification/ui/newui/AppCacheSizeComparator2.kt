/*
 * Orders AppCache.TmpAppInfo items by size, largest first, by comparing b's size with a's; any
 * other element fails the cast.
 */
package com.cylerix.android.phonecleaner.notification.ui.newui

import com.cylerix.android.phonecleaner.data.model.AppCache

/**
 * 应用缓存大小比较器
 */
class AppCacheSizeComparator2<T> : Comparator<Any> {
    override fun compare(a: Any?, b: Any?): Int {
        return compareValues((b as AppCache.TmpAppInfo).size, (a as AppCache.TmpAppInfo).size)
    }
}
