/*
 * Carries one ad-request-status event: ad identity, a UUID, placement, platform, source, step,
 * type, a request time and a status code. Callers fill the public vars after construction, and the
 * event type stays AD_REQUEST_STATUS. buildJson extends the object from the inherited toJson with
 * one snake_case key per field. equals, hashCode and toString each cover the same eleven values,
 * event included.
 */
package com.jalvator.ads.ad.statistics.model.report

import com.google.gson.JsonObject
import com.jalvator.ads.ad.statistics.model.AdReportEnum
import java.util.UUID

class AdRequestStatusReport : BaseAdReport() {

    private val event: AdReportEnum? = AdReportEnum.AD_REQUEST_STATUS

    override val eventType: AdReportEnum?
        get() = event

    var adId: String? = null
    var uuid: UUID? = null
    var instanceId: Long = 0
    /**
     * Unlike in the limit and upgrade reports, the placement id here is nullable and defaults to
     * null, so equals and hashCode must handle a null value.
     */
    var adPlacementId: String? = null
    var adPlatform = 0
    var adSource: String? = null
    var adStep: String? = null
    var adType = 0
    /**
     * Stays 0 until set, and this class stores and sends it exactly as given, with no conversion.
     */
    var adRequestTime: Long = 0
    var requestStatus = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdRequestStatusReport) return false

        if (event != other.event) return false
        if (adId != other.adId) return false
        if (uuid != other.uuid) return false
        if (instanceId != other.instanceId) return false
        if (adPlacementId != other.adPlacementId) return false
        if (adPlatform != other.adPlatform) return false
        if (adSource != other.adSource) return false
        if (adStep != other.adStep) return false
        if (adType != other.adType) return false
        if (adRequestTime != other.adRequestTime) return false
        if (requestStatus != other.requestStatus) return false

        return true
    }

    /**
     * Null fields and zero numbers each add 0 to the running value. With every field at its
     * default, the result is the event hash times 31 to the tenth power, wrapped to Int, because
     * ten steps follow the seed.
     */
    override fun hashCode(): Int {
        var result = event?.hashCode() ?: 0
        result = 31 * result + (adId?.hashCode() ?: 0)
        result = 31 * result + (uuid?.hashCode() ?: 0)
        result = 31 * result + instanceId.hashCode()
        result = 31 * result + (adPlacementId?.hashCode() ?: 0)
        result = 31 * result + adPlatform
        result = 31 * result + (adSource?.hashCode() ?: 0)
        result = 31 * result + (adStep?.hashCode() ?: 0)
        result = 31 * result + adType
        result = 31 * result + adRequestTime.hashCode()
        result = 31 * result + requestStatus
        return result
    }

    override fun toString(): String {
        // The log label is AdReportAdRequestStatus, not the class name.
        return "AdReportAdRequestStatus(" +
                "event=$event, " +
                "adId=$adId, " +
                "uuid=$uuid, " +
                "instanceId=$instanceId, " +
                "adPlacementId=$adPlacementId, " +
                "adPlatform=$adPlatform, " +
                "adSource=$adSource, " +
                "adStep=$adStep, " +
                "adType=$adType, " +
                "adRequestTime=$adRequestTime, " +
                "requestStatus=$requestStatus" +
                ")"
    }

    /**
     * Each key is the snake_case form of its field name, and every field declared in this class is
     * written.
     */
    override fun buildJson(): JsonObject {
        return toJson().apply {
            addField("ad_id", adId)
            // uuid is passed as a UUID object here, while the upgrade report passes
            // uuid?.toString().
            addField("uuid", uuid)
            addField("instance_id", instanceId)
            addField("ad_placement_id", adPlacementId)
            addField("ad_platform", adPlatform)
            addField("ad_source", adSource)
            addField("ad_step", adStep)
            addField("ad_type", adType)
            addField("ad_request_time", adRequestTime)
            addField("request_status", requestStatus)
        }
    }

}
