package com.android.skyunion.ad

/** Whether ads can be fetched now, that is whether the network is up. */
object AdStatus {
    @JvmStatic
    fun isAvailable(): Boolean = AdReportUtil.isNetworkAvailable()
}
