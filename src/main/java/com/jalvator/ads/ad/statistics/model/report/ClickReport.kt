/*
 * Carries a click event's ad identifiers and click time and serialises them to JSON for reporting.
 * Setters fill the private fields, and buildJson extends the base JSON from toJson with this
 * report's keys through addToJson. Empty strings and nulls are therefore dropped, while numbers,
 * including zero defaults, are always written. equals and hashCode look only at fields declared
 * here and the event type, so base fields such as timestamp are not compared.
 */
package com.jalvator.ads.ad.statistics.model.report

import com.google.gson.JsonObject
import com.jalvator.ads.ad.statistics.model.AdReportEnum
import java.util.UUID

/**
 * @param uuid UUID 。广告对象的身份唯一标识
 * @param instanceId Instance ID
 * @param adPositionId Ad Position ID 。广告位的唯一标识 ID
 * @param adPlacementId Ad Placement ID
 * @param adPlatform 广告平台
 * @param adUsingCacheUnitId Ad Using Cache Unit ID。用到的广告缓存单元 ID
 * @param adStep Ad Step 。广告单元(adunit)加载过程中的步骤
 * @param adType Ad Type 。广告类型
 * @param adClickTime Ad Click Time
 */
class ClickReport : BaseAdReport() {
    override val eventType: AdReportEnum? = AdReportEnum.AD_CLICK

    /**
     * Fields start as null or zero, and the zero numbers are reported as they stand when no setter
     * was called.
     */
    private var adId: String? = null
    private var uuid: UUID? = null
    private var instanceId: Long = 0
    private var adPositionId: String? = null
    private var adPlacementId: String? = null
    private var adPlatform = 0
    private var adUsingCacheUnitId: String? = null
    private var adStep: String? = null
    private var adType = 0
    private var adClickTime: Long = 0

    fun setUuid(uuid: UUID?) {
        this.uuid = uuid
    }

    fun setInstanceId(instanceId: Long) {
        this.instanceId = instanceId
    }

    fun setAdId(adId: String?) {
        this.adId = adId
    }

    fun setAdPositionId(adPositionId: String?) {
        this.adPositionId = adPositionId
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

    fun setAdClickTime(adClickTime: Long) {
        this.adClickTime = adClickTime
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ClickReport) return false
        if (eventType != other.eventType) return false
        if (adId != other.adId) return false
        if (uuid != other.uuid) return false
        if (instanceId != other.instanceId) return false
        if (adPositionId != other.adPositionId) return false
        if (adPlacementId != other.adPlacementId) return false
        if (adPlatform != other.adPlatform) return false
        if (adUsingCacheUnitId != other.adUsingCacheUnitId) return false
        if (adStep != other.adStep) return false
        if (adType != other.adType) return false
        return adClickTime == other.adClickTime
    }

    override fun hashCode(): Int {
        // Each field that equals compares is folded in the same order with multiplier 31. Null
        // references and zero Int and Long values all contribute 0, so a report with every field
        // unset hashes to the event type hash times 31^10, wrapped to Int.
        var result = eventType?.hashCode() ?: 0
        result = result * 31 + (adId?.hashCode() ?: 0)
        result = result * 31 + (uuid?.hashCode() ?: 0)
        result = result * 31 + instanceId.hashCode()
        result = result * 31 + (adPositionId?.hashCode() ?: 0)
        result = result * 31 + (adPlacementId?.hashCode() ?: 0)
        result = result * 31 + adPlatform.hashCode()
        result = result * 31 + (adUsingCacheUnitId?.hashCode() ?: 0)
        result = result * 31 + (adStep?.hashCode() ?: 0)
        result = result * 31 + adType.hashCode()
        result = result * 31 + adClickTime.hashCode()
        return result
    }

    override fun toString(): String {
        return "AdReportAdClick(event=$eventType, adId=$adId, uuid=$uuid, instanceId=$instanceId, " +
                "adPositionId=$adPositionId, adPlacementId=$adPlacementId, adPlatform=$adPlatform, " +
                "adUsingCacheUnitId=$adUsingCacheUnitId, adStep=$adStep, adType=$adType, " +
                "adClickTime=$adClickTime)"
    }

    override fun buildJson(): JsonObject {
        // Base keys go in first; none of the keys added below repeats one of them, so no base
        // value is replaced.
        val jsonObject: JsonObject = toJson()

        addToJson(jsonObject, "ad_id", adId)
        // uuid is passed as an object, so addToJson reaches its toString branch and writes the
        // standard hyphenated form; when uuid is null, nothing is written.
        addToJson(jsonObject, "uuid", uuid)

        addToJson(jsonObject, "instance_id", instanceId)

        addToJson(jsonObject, "ad_position_id", adPositionId)
        addToJson(jsonObject, "ad_placement_id", adPlacementId)
        addToJson(jsonObject, "ad_platform", adPlatform)

        addToJson(jsonObject, "ad_step", adStep)
        addToJson(jsonObject, "ad_type", adType)
        // adClickTime is written as a number even at 0, since addToJson skips only null and
        // empty-string values.
        addToJson(jsonObject, "ad_click_time", adClickTime)

        return jsonObject
    }
}
