/*
 * Describes a failed ad show as a mutable record that is filled through its properties and
 * serialized by buildJson on top of the base class's toJson object. Besides copying the fields
 * under snake_case keys, buildJson derives an error_position value by asking the adapter
 * registered for adPlatform to classify the error message. equals, hashCode and toString all cover
 * the same twelve fields, event included.
 */
package com.jalvator.ads.ad.statistics.model.report

import com.google.gson.JsonObject
import com.jalvator.ads.ad.statistics.model.AdReportEnum
import com.jalvator.ads.optActualAd.ad.AdapterRegistry
import java.util.Locale
import java.util.UUID

class AdShowErrReport : BaseAdReport() {

    /**
     * Fixed at AD_SHOW_ERR and returned by eventType.
     */
    private var event: AdReportEnum? = AdReportEnum.AD_SHOW_ERR

    var adErrMsg: String? = null
    var adId: String? = null

    var uuid: UUID? = null
    var instanceId: Long = 0L
    var adPlacementId: String? = null
    var adPlatform: Int = 0
    var adType: Int = 0
    var adErrCode: Int = 0
    var adStep: String? = null
    var adPositionId: String? = null
    /**
     * Kept separate from adErrCode and written under its own key, ad_third_err_code. Both codes
     * default to 0.
     */
    var adThirdErrCode: Int = 0

    override val eventType: AdReportEnum? get() = event

    override fun buildJson(): JsonObject {
        val json = toJson()
        putValue(json, "ad_err_msg", adErrMsg)
        putValue(json, "ad_platform", adPlatform)
        putValue(json, "ad_type", adType)
        putValue(json, "ad_err_code", adErrCode)
        putValue(json, "ad_third_err_code", adThirdErrCode)
        // error_position is written only when adErrMsg is non-null. With no message the key is
        // never added, not even as an empty string.
        adErrMsg?.let {
            // the platform's adapter maps the lower-cased error message to where the error occurred
            var position = ""
            // Locale.ROOT keeps the lowercasing independent of the device language; under a
            // Turkish locale "I" would otherwise become a dotless i. This way the adapter gets the
            // same lookup text on every device.
            AdapterRegistry.getAdapter(adPlatform)?.let { adapter ->
                adapter.getErrorPosition(it.lowercase(Locale.ROOT))?.let { pos ->
                    position = pos
                }
            }
            putValue(json, "error_position", position)
        }
        putValue(json, "ad_id", adId)
        putValue(json, "uuid", uuid)
        putValue(json, "ad_step", adStep)
        putValue(json, "instance_id", instanceId)
        putValue(json, "ad_placement_id", adPlacementId)
        putValue(json, "ad_position_id", adPositionId)
        return json
    }

    /**
     * Checks the twelve fields in the same order that hashCode folds them. Update both methods
     * together when adding a field.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdShowErrReport) return false

        if (event != other.event) return false
        if (adErrMsg != other.adErrMsg) return false
        if (adId != other.adId) return false
        if (uuid != other.uuid) return false
        if (instanceId != other.instanceId) return false
        if (adPlacementId != other.adPlacementId) return false
        if (adPlatform != other.adPlatform) return false
        if (adType != other.adType) return false
        if (adErrCode != other.adErrCode) return false
        if (adStep != other.adStep) return false
        if (adPositionId != other.adPositionId) return false
        if (adThirdErrCode != other.adThirdErrCode) return false

        return true
    }

    /**
     * For example, with every nullable field null and every number 0, the eleven folds after the
     * first leave event.hashCode() multiplied by 31 to the eleventh power, wrapped to Int.
     */
    override fun hashCode(): Int {
        var result = event?.hashCode() ?: 0
        result = 31 * result + (adErrMsg?.hashCode() ?: 0)
        result = 31 * result + (adId?.hashCode() ?: 0)
        result = 31 * result + (uuid?.hashCode() ?: 0)
        result = 31 * result + instanceId.hashCode()
        result = 31 * result + (adPlacementId?.hashCode() ?: 0)
        result = 31 * result + adPlatform
        result = 31 * result + adType
        result = 31 * result + adErrCode
        result = 31 * result + (adStep?.hashCode() ?: 0)
        result = 31 * result + (adPositionId?.hashCode() ?: 0)
        result = 31 * result + adThirdErrCode
        return result
    }

    /**
     * Logged under the label AdReportAdShowErr.
     */
    override fun toString(): String {
        return "AdReportAdShowErr(" +
                "event=$event, " +
                "adErrMsg=$adErrMsg, " +
                "adId=$adId, " +
                "uuid=$uuid, " +
                "instanceId=$instanceId, " +
                "adPlacementId=$adPlacementId, " +
                "adPlatform=$adPlatform, " +
                "adType=$adType, " +
                "adErrCode=$adErrCode, " +
                "adStep=$adStep, " +
                "adPositionId=$adPositionId, " +
                "adThirdErrCode=$adThirdErrCode" +
                ")"
    }

}
