/*
 * A heartbeat event with no payload of its own: buildJson returns the inherited toJson output
 * unchanged. Being a data class, it compares instances by event alone.
 */
package com.jalvator.ads.ad.statistics.model.report

import com.google.gson.JsonObject
import com.jalvator.ads.ad.statistics.model.AdReportEnum

data class HeartbeatReport(
    private var event: AdReportEnum? = AdReportEnum.HEARTBEAT
) : BaseAdReport() {
    override val eventType: AdReportEnum? get() = event

    override fun buildJson(): JsonObject {
        return toJson()
    }

    override fun toString(): String {
        return "AdReportAdHeartbeat(event=$event)"
    }
}
