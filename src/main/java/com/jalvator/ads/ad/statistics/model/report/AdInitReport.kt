/*
 * Carries the result of a platform initialization callback as a data class. buildJson adds
 * ad_platform and initialize_status to the inherited toJson output.
 */
package com.jalvator.ads.ad.statistics.model.report

import com.google.gson.JsonObject
import com.jalvator.ads.ad.statistics.model.AdReportEnum

/**
 *  日志上报-平台初始化回调
 */
data class AdInitReport(
    private var event: AdReportEnum? = AdReportEnum.AD_INITIALIZE,
    // 广告渠道
    private var adPlatform: Int = 0,
    // 初始化结果
    private var initializeStatus: Int = 0
) : BaseAdReport() {
    override fun buildJson(): JsonObject {
        val jsonOb = toJson()
        jsonOb.putValue("ad_platform", adPlatform)
        jsonOb.putValue("initialize_status", initializeStatus)
        return jsonOb
    }

    /**
     * event is a constructor parameter here, so a caller can pass another AdReportEnum and
     * eventType returns that value.
     */
    override val eventType: AdReportEnum? get() = event

    fun setAdPlatform(adPlatform: Int) {
        this.adPlatform = adPlatform
    }

    fun setInitializeStatus(initializeStatus: Int) {
        this.initializeStatus = initializeStatus
    }

    /**
     * Only toString is overridden. The generated equals, hashCode and copy still use all three
     * constructor fields.
     */
    override fun toString(): String {
        return "AdReportAdInit(event=$event, adPlatform=$adPlatform, initializeStatus=$initializeStatus)"
    }
}
