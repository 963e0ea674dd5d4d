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
        val oo1 = (o1 as Map.Entry<*, *>)
        val val1 = (oo1.value as ArrayList<*>)
        // The time is negated so newer files sort first. 0 is above every negated real time, so an
        // empty list, an empty path or a missing file sorts last.
        val lm1 = if (val1.size > 0 && !TextUtils.isEmpty(val1[0] as String?) && File(val1[0] as String).exists()) {
            -File(val1[0] as String).lastModified()
        } else {
            0L
        }
        val oo2 = (o2 as Map.Entry<*, *>)
        val val2 = (oo2.value as ArrayList<*>)
        val lm2 = if (val2.size > 0 && !TextUtils.isEmpty(val2[0] as String?) && File(val2[0] as String).exists()) {
            -File(val2[0] as String).lastModified()
        } else {
            0L
        }
        return compareValues(lm1, lm2)

    }
}
