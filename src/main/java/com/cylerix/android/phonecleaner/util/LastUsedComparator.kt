/*
 * Sorts apps most recently used first, because o2 is passed before o1 to compareValues.
 */
package com.cylerix.android.phonecleaner.util

import java.util.Comparator

class LastUsedComparator : Comparator<AppInfoAccelerate> {
    override fun compare(o1: AppInfoAccelerate, o2: AppInfoAccelerate): Int {
        //lastTimeUsed--降序排列
        return compareValues(o2.lastTimeUsed, o1.lastTimeUsed)
    }
}
