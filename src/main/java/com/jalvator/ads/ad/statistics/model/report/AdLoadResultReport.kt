/*
 * Holds the outcome of one ad load as a mutable record that callers fill in through its properties
 * and then serialize. buildJson starts from the base class's toJson object and adds each reported
 * field under a snake_case key, so the output format is set by the key strings here, not by the
 * property names. equals, hashCode and toString cover the same fields plus the private
 * adUsingCacheUnitId, which buildJson does not write.
 */
package com.jalvator.ads.ad.statistics.model.report

import com.google.gson.JsonObject
import com.jalvator.ads.ad.statistics.model.AdReportEnum
import java.util.UUID

class AdLoadResultReport : BaseAdReport() {

    /**
     * Set to AD_LOAD_RESULT and never reassigned in this class, so eventType always reports that
     * value.
     */
    private var event: AdReportEnum? = AdReportEnum.AD_LOAD_RESULT

    var adId: String? = null
    var uuid: UUID? = null
    var adPlacementId: String? = null
    var adPlatform: Int = 0
    private var adUsingCacheUnitId: String? = null
    var adStep: String? = null
    var adType: Int = 0
    var loadTime: Long = 0L
    var status: Int = 0
    var instanceId: Long = 0L
    var firstLoadedAdDataTime: Long = 0L

    override val eventType: AdReportEnum? get() = event

    /**
     * Key names do not always match property names: firstLoadedAdDataTime is written as
     * first_loaded_ad_time. The numeric fields are non-null and default to 0, so they always have
     * a value to pass to putValue.
     */
    override fun buildJson(): JsonObject {
        val json = toJson()
        putValue(json, "ad_id", adId)
        putValue(json, "uuid", uuid)
        putValue(json, "ad_placement_id", adPlacementId)
        putValue(json, "ad_platform", adPlatform)
        putValue(json, "ad_step", adStep)
        putValue(json, "ad_type", adType)
        putValue(json, "load_time", loadTime)
        putValue(json, "status", status)
        putValue(json, "instance_id", instanceId)
        putValue(json, "first_loaded_ad_time", firstLoadedAdDataTime)
        return json
    }

    /**
     * Compares every property, including event and the private adUsingCacheUnitId. Keep this list
     * in step with hashCode so that equal reports always hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdLoadResultReport) return false

        if (event != other.event) return false
        if (adId != other.adId) return false
        if (uuid != other.uuid) return false
        if (adPlacementId != other.adPlacementId) return false
        if (adPlatform != other.adPlatform) return false
        if (adUsingCacheUnitId != other.adUsingCacheUnitId) return false
        if (adStep != other.adStep) return false
        if (adType != other.adType) return false
        if (loadTime != other.loadTime) return false
        if (status != other.status) return false
        if (instanceId != other.instanceId) return false
        if (firstLoadedAdDataTime != other.firstLoadedAdDataTime) return false

        return true
    }

    /**
     * A 31-multiplier fold over the same fields, in the same order as equals. Int fields are added
     * directly. Long fields go through Long.hashCode, which xors the high and low 32 bits, so a
     * loadTime of 5 contributes 5. Every field is a var, so changing a report after using it as a
     * hash key breaks lookups.
     */
    override fun hashCode(): Int {
        var result = event?.hashCode() ?: 0
        result = 31 * result + (adId?.hashCode() ?: 0)
        result = 31 * result + (uuid?.hashCode() ?: 0)
        result = 31 * result + (adPlacementId?.hashCode() ?: 0)
        result = 31 * result + adPlatform
        result = 31 * result + (adUsingCacheUnitId?.hashCode() ?: 0)
        result = 31 * result + (adStep?.hashCode() ?: 0)
        result = 31 * result + adType
        result = 31 * result + loadTime.hashCode()
        result = 31 * result + status
        result = 31 * result + instanceId.hashCode()
        result = 31 * result + firstLoadedAdDataTime.hashCode()
        return result
    }

    /**
     * Prints under the label AdReportLoadAdResult rather than the class name.
     */
    override fun toString(): String {
        return "AdReportLoadAdResult(" +
                "event=$event, " +
                "adId=$adId, " +
                "uuid=$uuid, " +
                "adPlacementId=$adPlacementId, " +
                "adPlatform=$adPlatform, " +
                "adUsingCacheUnitId=$adUsingCacheUnitId, " +
                "adStep=$adStep, " +
                "adType=$adType, " +
                "loadTime=$loadTime, " +
                "status=$status, " +
                "instanceId=$instanceId, " +
                "firstLoadedAdDataTime=$firstLoadedAdDataTime" +
                ")"
    }

}
