/*
 * Contract through which a garbage-library update reports fetched data, one updated library, and
 * final success or failure.
 */
package com.cylerix.android.phonecleaner.util

import com.cylerix.android.phonecleaner.data.net.model.AggregationGarbage
import com.cylerix.android.phonecleaner.data.net.model.AggregationGarbageData

interface GarbageUpdateCallback {
    fun onDataUpdated(data: AggregationGarbageData)
    fun onSuccess()
    fun onFailure()
    fun onGarbageUpdated(data: AggregationGarbage)
}
