/*
 * Sorts flow records largest flow first by comparing the negated values, so flows 5 and 9 order as
 * 9, 5.
 */
package com.cylerix.android.wifi.util

import com.cylerix.android.wifi.data.FlowApp2Info
import kotlin.comparisons.compareValues

class FlowComparator<T : FlowApp2Info> : Comparator<T> {
    override fun compare(left: T, right: T): Int {
        return compareValues(-left.flow, -right.flow)
    }
}
