/*
 * Turns interstitial display callbacks into analytics events, RxBus events and pending-state
 * changes in InnovaAdUtil. A shown ad marks its position pending, and a close or a failed show
 * clears that state. Show, close and failure post their RxBus events with ad type 2 when data or
 * its type is null. Clicks and shows are reported through AdReportUtil, with an extra NONETWORK
 * show event when no-network mode is on and the device is offline.
 */
package com.android.skyunion.ad

import com.android.skyunion.ad.event.AdCloseEvent
import com.android.skyunion.ad.event.AdShowEvent
import com.android.skyunion.ad.event.AdShowFailEvent
import com.android.pelrivik.component.ComponentManager
import com.android.pelrivik.statistics.StatisticsAgent
import com.jalvator.ads.optAdApi.bean.AdConfig
import com.jalvator.ads.optAdApi.bean.AdData
import com.jalvator.ads.optAdApi.e.AdDisplayListener
import com.pelrivik.android.base.RxBus

internal class InterstitialDisplayListener internal constructor() : AdDisplayListener {
    override fun onAdShowFailed(data: AdData?, error: AdConfig?) {
        InnovaAdUtil.resetPending()
        RxBus.getInstance().post(AdShowFailEvent(data?.getAdType() ?: 2))
        //插屏广告展示失败
        StatisticsAgent.logEvent("ad_show_fail_times", "scene=${data?.getPositionId()};errorCode=${error?.errorCode};errorMsg=${error?.errorMsg};platformId=${data?.getPlatformId()};adType=${data?.getAdType()}")
    }

    override fun onAdClicked(data: AdData?) {
        AdReportUtil.reportAdDetail("AD_Insert_Click", data?.getPositionId(), data?.getPlatformId())
    }

    override fun onAdShown(data: AdData?) {
        if (ComponentManager.getInstance().getAppHelper().isNoNetworkMode()) {
            if (!AdReportUtil.isNetworkAvailable()) {
                AdReportUtil.reportAdDetail("NONETWORK_AD_Insert_Show", data?.getPositionId(), data?.getPlatformId())
            }
        }
        AdReportUtil.reportAdDetail("AD_Insert_Show", data?.getPositionId(), data?.getPlatformId())
        // Marks this position as pending. onAdClosed and onAdShowFailed clear it through resetPending.
        InnovaAdUtil.setPendingSource(data?.getPositionId(), 1)
        RxBus.getInstance().post(AdShowEvent(data?.getAdType() ?: 2))
        // Revenue is recorded only for non-null data. The ad_show_suc_times event below is still
        // logged, with a null position, when data is null.
        data?.let { InnovaAdUtil.recordAdRevenue(it) }
        StatisticsAgent.logEvent("ad_show_suc_times", data?.getPositionId())
    }

    override fun onAdClosed(data: AdData?) {
        InnovaAdUtil.resetPending()
        // A null position becomes an empty string in AdCloseEvent.
        RxBus.getInstance().post(AdCloseEvent(data?.getAdType() ?: 2, data?.getPositionId() ?: ""))
    }

    override fun onAdProgress(data: AdData?, progress: Int) {}
}
