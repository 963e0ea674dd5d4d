/*
 * Describes one ad-request-limit event as a mutable report: callers set the public vars one by one
 * after construction, then call buildJson to serialise it. The event type is fixed to
 * AD_REQUEST_LIMIT and exposed through eventType. buildJson starts from the JsonObject returned by
 * the inherited toJson and adds this class's seven fields under snake_case keys. equals, hashCode
 * and toString all read the same eight values, including event.
 */
package com.jalvator.ads.ad.statistics.model.report

import com.google.gson.JsonObject
import com.jalvator.ads.ad.statistics.model.AdReportEnum

class AdRequestLimitReport : BaseAdReport() {

    /**
     * Never reassigned, so once equals has passed its type check, this comparison cannot fail; it
     * only matters as the seed of hashCode.
     */
    private val event: AdReportEnum? = AdReportEnum.AD_REQUEST_LIMIT

    override val eventType: AdReportEnum?
        get() = event

    /**
     * Unset fields keep these defaults: a null id, zero numbers and empty strings. If the caller
     * never sets them, they reach buildJson unchanged.
     */
    var adId: String? = null
    var instanceId: Long = 0
    var adPlacementId: String = ""
    var adPlatform = 0
    var adType = 0
    var requestLimitType: String = ""
    var limitStatus = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdRequestLimitReport) return false

        if (event != other.event) return false
        if (adId != other.adId) return false
        if (instanceId != other.instanceId) return false
        if (adPlacementId != other.adPlacementId) return false
        if (adPlatform != other.adPlatform) return false
        if (adType != other.adType) return false
        if (requestLimitType != other.requestLimitType) return false
        if (limitStatus != other.limitStatus) return false

        return true
    }

    /**
     * Folds each field in with the multiplier 31, in the same order equals checks them, and Int
     * arithmetic wraps silently on overflow. Long.hashCode xors the high and low halves, so an
     * instanceId of 1L shl 32 contributes 1, the same as an instanceId of 1. Every field is a var,
     * so changing one after the report is stored in a hash set or used as a map key changes its
     * hash.
     */
    override fun hashCode(): Int {
        var result = event?.hashCode() ?: 0
        result = 31 * result + (adId?.hashCode() ?: 0)
        result = 31 * result + instanceId.hashCode()
        result = 31 * result + adPlacementId.hashCode()
        result = 31 * result + adPlatform
        result = 31 * result + adType
        result = 31 * result + requestLimitType.hashCode()
        result = 31 * result + limitStatus
        return result
    }

    override fun toString(): String {
        // The label is AdReportAdRequestLimit rather than the class name, so a log search must use
        // that text.
        return "AdReportAdRequestLimit(" +
                "event=$event, " +
                "adId=$adId, " +
                "instanceId=$instanceId, " +
                "adPlacementId=$adPlacementId, " +
                "adPlatform=$adPlatform, " +
                "adType=$adType, " +
                "requestLimitType=$requestLimitType, " +
                "limitStatus=$limitStatus" +
                ")"
    }

    override fun buildJson(): JsonObject {
        return toJson().apply {
            addField("ad_id", adId)
            addField("instance_id", instanceId)
            addField("ad_placement_id", adPlacementId)
            addField("ad_platform", adPlatform)
            addField("ad_type", adType)
            addField("request_limit_type", requestLimitType)
            addField("limit_status", limitStatus)
        }
    }

}
