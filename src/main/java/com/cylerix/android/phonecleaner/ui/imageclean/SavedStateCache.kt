/*
 * Holds one ScanResult2 in a process-wide singleton; setCleanData replaces it, null included.
 */
package com.cylerix.android.phonecleaner.ui.imageclean

import com.cylerix.android.phonecleaner.data.v.ScanResult2

object SavedStateCache {
    private var cleanData: ScanResult2? = null

    fun setCleanData(data: ScanResult2?) {
        cleanData = data
    }

    fun getCleanData(): ScanResult2? = cleanData
}
