/*
 * Represents a single ad-request event with seven fields: ad id, UUID, instance id, placement,
 * platform, step and type. They are set one by one and then serialized by buildJson onto the
 * inherited toJson output. These are the same fields and JSON keys that AdRequestErrReport writes,
 * minus its error fields. eventType is always AD_REQUEST because the class never reassigns event.
 */
package com.jalvator.ads.ad.statistics.model.report

import com.google.gson.JsonObject
import com.jalvator.ads.ad.statistics.model.AdReportEnum
import java.util.UUID

class AdRequestReport : BaseAdReport() {
    private var event: AdReportEnum? = AdReportEnum.AD_REQUEST

    private var adId: String? = null

    private var uuid: UUID? = null

    /**
     * Defaults to 0L, which is exactly what buildJson writes as instance_id when setInstanceId was
     * never called.
     */
    private var instanceId: Long = 0L

    private var adPlacementId: String? = null

    private var adPlatform: Int = 0

    private var adStep: String? = null

    private var adType: Int = 0

    /**
     * Reads the fields when called, so every setter meant to appear in the output must run first.
     */
    override fun buildJson(): JsonObject {
        val jsonOb = toJson()
        jsonOb.putValue("ad_id", adId)
        jsonOb.putValue("uuid", uuid)
        jsonOb.putValue("instance_id", instanceId)
        jsonOb.putValue("ad_placement_id", adPlacementId)
        jsonOb.putValue("ad_platform", adPlatform)
        jsonOb.putValue("ad_step", adStep)
        jsonOb.putValue("ad_type", adType)
        return jsonOb
    }

    override val eventType: AdReportEnum? get() = event

    override fun toString(): String {
        return "AdReportAdRequest(event=$event, adId=$adId, uuid=$uuid, instanceId=$instanceId, adPlacementId=$adPlacementId, adPlatform=$adPlatform, adStep=$adStep, adType=$adType)"
    }

    /**
     * Compares the event and all seven fields in the same order that hashCode folds them.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdRequestReport) return false
        if (event != other.event) return false
        if (adId != other.adId) return false
        if (uuid != other.uuid) return false
        if (instanceId != other.instanceId) return false
        if (adPlacementId != other.adPlacementId) return false
        if (adPlatform != other.adPlatform) return false
        if (adStep != other.adStep) return false
        return adType == other.adType
    }

    /**
     * A null adId, uuid, adPlacementId or adStep adds 0. Example: if only the event (hash h) is
     * set, the result is h*31^7 with Int overflow wrapping.
     */
    override fun hashCode(): Int {
        var result = event?.hashCode() ?: 0
        result = result * 31 + (adId?.hashCode() ?: 0)
        result = result * 31 + (uuid?.hashCode() ?: 0)
        result = result * 31 + instanceId.hashCode()
        result = result * 31 + (adPlacementId?.hashCode() ?: 0)
        result = result * 31 + adPlatform.hashCode()
        result = result * 31 + (adStep?.hashCode() ?: 0)
        result = result * 31 + adType.hashCode()
        return result
    }

    /**
     * 广告id
     */
    fun setAdId(adId: String?) {
        this.adId = adId
    }

    fun setUuid(uuid: UUID?) {
        this.uuid = uuid
    }

    fun setInstanceId(instanceId: Long) {
        this.instanceId = instanceId
    }

    fun setAdPlacementId(adPlacementId: String?) {
        this.adPlacementId = adPlacementId
    }

    fun setAdPlatform(adPlatform: Int) {
        this.adPlatform = adPlatform
    }

    fun setAdStep(adStep: String?) {
        this.adStep = adStep
    }

    fun setAdType(adType: Int) {
        this.adType = adType
    }

}
