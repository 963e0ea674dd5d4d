package com.android.pelrivik.ad

import com.android.skyunion.ad.AdReportUtil

/** Network check used before scans that show ads. */
object AdManager {
    @JvmStatic
    fun isHaveInterNet(): Boolean = AdReportUtil.isNetworkAvailable()
}
