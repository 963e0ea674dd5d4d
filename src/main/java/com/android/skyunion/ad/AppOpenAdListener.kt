/*
 * Handles app-open ad events: a load triggers the one-time first-available report, and an error
 * callback whose status is STATUS_SUCCESS logs Ad_Open_Matched with the platform.
 */
package com.android.skyunion.ad

import com.jalvator.ads.optAdApi.bean.AdConfig
import com.jalvator.ads.optAdApi.bean.AdData
import com.jalvator.ads.optAdApi.bean.OptStatus
import com.jalvator.ads.optAdApi.e.AdEventListener

internal class AppOpenAdListener : AdEventListener {

    override fun onLoaded(data: AdData?) {
        AdReportUtil.reportFirstAvailable()
    }

    override fun onError(status: OptStatus?, data: AdData?, error: AdConfig?) {
        if (status == OptStatus.STATUS_SUCCESS) {
            AdReportUtil.reportPlatformOnly("Ad_Open_Matched", data?.getPlatformId())
        }
    }

    override fun onStart() {}
}
