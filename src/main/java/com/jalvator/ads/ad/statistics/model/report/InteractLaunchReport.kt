/*
 * Reports an interact-launch event with no extra fields. buildJson returns only the inherited
 * toJson output, and the generated equals compares instances by event alone.
 */
package com.jalvator.ads.ad.statistics.model.report

import com.google.gson.JsonObject
import com.jalvator.ads.ad.statistics.model.AdReportEnum

data class InteractLaunchReport(
    private var event: AdReportEnum? = AdReportEnum.INTERACT_LAUNCH
) : BaseAdReport() {
    override val eventType: AdReportEnum? get() = event

    override fun buildJson(): JsonObject {
        return toJson()
    }

    override fun toString(): String {
        return "AdReportAdInteractLaunch(event=$event)"
    }
}
