/*
 * Records a detected threat's optional package and app names, its file path and its virus name.
 */
package com.cylerix.android.phonecleaner.data

import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.BaseLocalModel

data class ThreatInfo(var packageName: String?, var appName: String?, var fileFullPath: String, var virusName: String) : BaseLocalModel() {
    /**
     * Recomputed on each read and not a constructor property, so data-class equals and copy ignore
     * it.
     */
    val isApplication: Boolean
        get() = AdHelper.isNullOrEmpty(packageName).not()
}
