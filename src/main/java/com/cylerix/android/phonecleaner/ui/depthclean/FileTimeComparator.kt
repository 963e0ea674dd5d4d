package com.cylerix.android.phonecleaner.ui.depthclean

import android.text.TextUtils
import java.io.File

/**
 * Orders map entries by the last-modified time of their first file, newest first;
 * entries without an existing first file go last.
 */
class FileTimeComparator: java.util.Comparator<Any> {
    override fun compare(o1: Any?, o2: Any?): Int {
        // Both arguments must be Map.Entry values holding an ArrayList, or the casts throw.
        val entry1 = (o1 as Map.Entry<*, *>)
        val paths1 = (entry1.value as ArrayList<*>)
        // The time is negated so newer files sort first. 0 is above every negated real time, so an
        // empty list, an empty path or a missing file sorts last.
        val time1 = if (paths1.size > 0 && !TextUtils.isEmpty(paths1[0] as String?) && File(paths1[0] as String).exists()) {
            -File(paths1[0] as String).lastModified()
        } else {
            0L
        }
        val entry2 = (o2 as Map.Entry<*, *>)
        val paths2 = (entry2.value as ArrayList<*>)
        val time2 = if (paths2.size > 0 && !TextUtils.isEmpty(paths2[0] as String?) && File(paths2[0] as String).exists()) {
            -File(paths2[0] as String).lastModified()
        } else {
            0L
        }
        return compareValues(time1, time2)

    }
}
