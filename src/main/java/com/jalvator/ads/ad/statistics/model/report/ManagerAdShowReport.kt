/*
 * Records a manager-level ad show as a mutable record filled through its properties. buildJson
 * turns it into JSON, starting from the base class's toJson object and adding nine fields under
 * snake_case keys. eventType is fixed to MANAGER_AD_SHOW, and equals, hashCode and toString cover
 * the event plus the same nine fields in matching order.
 */
package com.jalvator.ads.ad.statistics.model.report

import com.google.gson.JsonObject
import com.jalvator.ads.ad.statistics.model.AdReportEnum
import java.util.UUID

class ManagerAdShowReport : BaseAdReport() {

    private var event: AdReportEnum? = AdReportEnum.MANAGER_AD_SHOW

    /**
     * An Int value, default 0, written as ad_show. The code puts no range on it.
     */
    var adShow: Int = 0
    var adPlacementId: String? = null
    var adPlatform: Int = 0
    var adPositionId: String? = null
    var adType: Int = 0
    var adStep: String? = null
    var uuid: UUID? = null
    var adId: String? = null
    var instanceId: Long = 0L


    override val eventType: AdReportEnum? get() = event

    /**
     * uuid is passed to putValue as a UUID object, not a string, so its encoding depends on
     * putValue.
     */
    override fun buildJson(): JsonObject {
        val json = toJson()
        putValue(json, "ad_show", adShow)
        putValue(json, "ad_placement_id", adPlacementId)
        putValue(json, "ad_platform", adPlatform)
        putValue(json, "ad_position_id", adPositionId)
        putValue(json, "ad_type", adType)
        putValue(json, "ad_step", adStep)
        putValue(json, "uuid", uuid)
        putValue(json, "ad_id", adId)
        putValue(json, "instance_id", instanceId)
        return json
    }

    /**
     * Two reports with the same field values are equal even when they come from different show
     * events, because the record holds no timestamp or sequence value.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ManagerAdShowReport) return false

        if (event != other.event) return false
        if (adShow != other.adShow) return false
        if (adPlacementId != other.adPlacementId) return false
        if (adPlatform != other.adPlatform) return false
        if (adPositionId != other.adPositionId) return false
        if (adType != other.adType) return false
        if (adStep != other.adStep) return false
        if (uuid != other.uuid) return false
        if (adId != other.adId) return false
        if (instanceId != other.instanceId) return false

        return true
    }

    /**
     * With adShow 1 and everything else null or 0, the fold gives 31 times event.hashCode() plus
     * 1, then eight more multiplications by 31.
     */
    override fun hashCode(): Int {
        var result = event?.hashCode() ?: 0
        result = 31 * result + adShow
        result = 31 * result + (adPlacementId?.hashCode() ?: 0)
        result = 31 * result + adPlatform
        result = 31 * result + (adPositionId?.hashCode() ?: 0)
        result = 31 * result + adType
        result = 31 * result + (adStep?.hashCode() ?: 0)
        result = 31 * result + (uuid?.hashCode() ?: 0)
        result = 31 * result + (adId?.hashCode() ?: 0)
        result = 31 * result + instanceId.hashCode()
        return result
    }

    /**
     * Logged under the label AdReportManagerAdShow.
     */
    override fun toString(): String {
        return "AdReportManagerAdShow(" +
                "event=$event, " +
                "adShow=$adShow, " +
                "adPlacementId=$adPlacementId, " +
                "adPlatform=$adPlatform, " +
                "adPositionId=$adPositionId, " +
                "adType=$adType, " +
                "adStep=$adStep, " +
                "uuid=$uuid, " +
                "adId=$adId, " +
                "instanceId=$instanceId" +
                ")"
    }

}
