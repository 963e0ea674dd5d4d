package com.cylerix.android.phonecleaner.data

import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.BaseLocalModel

/**
 * packageName and appName may be null; fileFullPath and virusName are always required.
 */
data class ThreatInfo(var packageName: String?, var appName: String?, var fileFullPath: String, var virusName: String) : BaseLocalModel() {
    fun isApplication() = AdHelper.isNullOrEmpty(packageName).not()
}
