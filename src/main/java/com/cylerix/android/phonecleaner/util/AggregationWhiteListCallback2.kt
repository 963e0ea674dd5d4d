/*
 * Callback pair for the whitelist request: the parsed response on success, and no data on failure.
 */
package com.cylerix.android.phonecleaner.util

import com.cylerix.android.phonecleaner.data.net.model.AggregationWhiteListModelData

internal interface AggregationWhiteListCallback2 {
    fun onDataLoaded(t: AggregationWhiteListModelData)
    fun onRequestFailed()
}
