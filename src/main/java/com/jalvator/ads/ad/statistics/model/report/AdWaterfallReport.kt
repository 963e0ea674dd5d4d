/*
 * Carries a single waterfall message as a report for the AD_WATER_FALL event. It is serialized by
 * adding the message as waterfall_msg to the base class's JSON object, and equals, hashCode and
 * toString cover only that message and the event.
 */
package com.jalvator.ads.ad.statistics.model.report

import com.google.gson.JsonObject
import com.jalvator.ads.ad.statistics.model.AdReportEnum

class AdWaterfallReport : BaseAdReport() {

    private var event: AdReportEnum? = AdReportEnum.AD_WATER_FALL
    var waterfallMsg: String? = null

    override val eventType: AdReportEnum? get() = event

    /**
     * waterfallMsg is handed to putValue as is, including when it is null.
     */
    override fun buildJson(): JsonObject {
        val json = toJson()
        putValue(json, "waterfall_msg", waterfallMsg)
        return json
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdWaterfallReport) return false

        if (event != other.event) return false
        if (waterfallMsg != other.waterfallMsg) return false

        return true
    }

    override fun hashCode(): Int {
        var result = event?.hashCode() ?: 0
        result = 31 * result + (waterfallMsg?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AdReportAdWaterfall(" +
                "event=$event, " +
                "waterfallMsg=$waterfallMsg" +
                ")"
    }
}
