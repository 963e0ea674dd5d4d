package com.cylerix.android.phonecleaner.notification.ui.newui

import com.cylerix.android.phonecleaner.data.model.AppCache

/**
 * 应用缓存大小比较器
 */
class AppCacheSizeComparator2<T> : Comparator<Any> {
    /**
     * Arguments are swapped, so sorting puts the largest size first. Non-TmpAppInfo values throw
     * ClassCastException.
     */
    override fun compare(p0: Any?, p1: Any?): Int {
        return compareValues((p1 as AppCache.TmpAppInfo).size, (p0 as AppCache.TmpAppInfo).size)
    }
}
