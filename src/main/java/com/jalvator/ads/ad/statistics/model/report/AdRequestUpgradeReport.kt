/*
 * Records an ad-request-upgrade event. It pairs the requested ad's adId, instanceId and adPlatform
 * with a separate set of level fields and an upgrade code, all supplied by the caller. The vars
 * are set after construction, and the event type is pinned to AD_REQUEST_UPGRADE. buildJson adds
 * every field to the inherited toJson object, converting uuid to text first. equals, hashCode and
 * toString read the same eleven values.
 */
package com.jalvator.ads.ad.statistics.model.report

import com.google.gson.JsonObject
import com.jalvator.ads.ad.statistics.model.AdReportEnum
import java.util.UUID

class AdRequestUpgradeReport : BaseAdReport() {

    private val event: AdReportEnum? = AdReportEnum.AD_REQUEST_UPGRADE

    override val eventType: AdReportEnum?
        get() = event

    var adId: String? = null
    var uuid: UUID? = null
    var instanceId: Long = 0
    /**
     * Non-null with an empty default, so hashCode calls hashCode on it directly; the empty string
     * hashes to 0.
     */
    var adPlacementId: String = ""
    var adPlatform = 0
    var adType = 0
    var upgrade = 0
    /**
     * The level fields mirror adId, instanceId and adPlatform but are compared, hashed and sent
     * separately, so two reports with the same ad but different level values are not equal.
     */
    var levelAdId: String? = null
    var levelInstanceId: Long = 0
    var levelAdPlatform = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdRequestUpgradeReport) return false

        if (event != other.event) return false
        if (adId != other.adId) return false
        if (uuid != other.uuid) return false
        if (instanceId != other.instanceId) return false
        if (adPlacementId != other.adPlacementId) return false
        if (adPlatform != other.adPlatform) return false
        if (adType != other.adType) return false
        if (upgrade != other.upgrade) return false
        if (levelAdId != other.levelAdId) return false
        if (levelInstanceId != other.levelInstanceId) return false
        if (levelAdPlatform != other.levelAdPlatform) return false

        return true
    }

    /**
     * Example: an event hash h followed by adId "a" (hash 97) gives 31 * h + 97 after the first
     * step. Each later field multiplies that by 31 again before adding its own hash.
     */
    override fun hashCode(): Int {
        var result = event?.hashCode() ?: 0
        result = 31 * result + (adId?.hashCode() ?: 0)
        result = 31 * result + (uuid?.hashCode() ?: 0)
        result = 31 * result + instanceId.hashCode()
        result = 31 * result + adPlacementId.hashCode()
        result = 31 * result + adPlatform
        result = 31 * result + adType
        result = 31 * result + upgrade
        result = 31 * result + (levelAdId?.hashCode() ?: 0)
        result = 31 * result + levelInstanceId.hashCode()
        result = 31 * result + levelAdPlatform
        return result
    }

    /**
     * The log label is AdReportAdRequestUpgrade.
     */
    override fun toString(): String {
        return "AdReportAdRequestUpgrade(" +
                "event=$event, " +
                "adId=$adId, " +
                "uuid=$uuid, " +
                "instanceId=$instanceId, " +
                "adPlacementId=$adPlacementId, " +
                "adPlatform=$adPlatform, " +
                "adType=$adType, " +
                "upgrade=$upgrade, " +
                "levelAdId=$levelAdId, " +
                "levelInstanceId=$levelInstanceId, " +
                "levelAdPlatform=$levelAdPlatform" +
                ")"
    }

    override fun buildJson(): JsonObject {
        return toJson().apply {
            addField("ad_id", adId)
            // Sends null when uuid is unset, and otherwise the 36-character hyphenated text
            // produced by UUID.toString.
            addField("uuid", uuid?.toString())
            addField("instance_id", instanceId)
            addField("ad_placement_id", adPlacementId)
            addField("ad_platform", adPlatform)
            addField("ad_type", adType)
            addField("upgrade", upgrade)
            addField("level_ad_id", levelAdId)
            addField("level_instance_id", levelInstanceId)
            addField("level_ad_platform", levelAdPlatform)
        }
    }

}
