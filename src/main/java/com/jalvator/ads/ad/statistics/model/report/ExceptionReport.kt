/*
 * Records an error met while handling an ad, with its code, message, position and stack trace,
 * together with the ad's identifiers. It serialises all of this on top of the shared base JSON.
 * Setters fill the fields, then buildJson calls toJson and adds each field through addToJson.
 * Missing text fields are therefore omitted, but errorCode, adPlatform, instanceId and adType
 * appear even when left at 0. equals and hashCode compare only this class's fields and the event
 * type.
 */
package com.jalvator.ads.ad.statistics.model.report

import com.google.gson.JsonObject
import com.jalvator.ads.ad.statistics.model.AdReportEnum
import java.util.UUID

/**
 * @param uuid UUID 。广告对象的身份唯一标识
 * @param adPlatform 广告平台（广告源）
 * @param placementId Ad Placement ID
 * @param instanceId Instance ID
 * @param errorCode Error Code。错误码
 * @param errorMsg Error Message 。错误信息
 * @param errorPosition Error Position 。错误发生位置信息
 * @param stack Stack Trace 。堆栈明细
 */
class ExceptionReport : BaseAdReport() {
    override val eventType: AdReportEnum? = AdReportEnum.AD_EXCEPTION

    /**
     * placementId is written under the key ad_placement_id, the same key the banner and click
     * reports use for their adPlacementId.
     */
    private var placementId: String? = null
    private var adPlatform = 0
    private var uuid: UUID? = null
    private var instanceId: Long = 0
    private var errorCode = 0
    private var errorMsg: String? = null
    private var errorPosition: String? = null
    private var stack: String? = null
    private var adType = 0

    fun setUuid(uuid: UUID?) {
        this.uuid = uuid
    }

    fun setAdPlatform(adPlatform: Int) {
        this.adPlatform = adPlatform
    }

    fun setPlacementId(placementId: String?) {
        this.placementId = placementId
    }

    fun setInstanceId(instanceId: Long) {
        this.instanceId = instanceId
    }

    fun setErrorCode(errorCode: Int) {
        this.errorCode = errorCode
    }

    fun setErrorMsg(errorMsg: String?) {
        this.errorMsg = errorMsg
    }

    fun setErrorPosition(errorPosition: String?) {
        this.errorPosition = errorPosition
    }

    fun setStack(stack: String?) {
        this.stack = stack
    }

    fun setAdType(adType: Int) {
        this.adType = adType
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ExceptionReport) return false
        if (eventType != other.eventType) return false
        if (placementId != other.placementId) return false
        if (adPlatform != other.adPlatform) return false
        if (uuid != other.uuid) return false
        if (instanceId != other.instanceId) return false
        if (errorCode != other.errorCode) return false
        if (errorMsg != other.errorMsg) return false
        if (errorPosition != other.errorPosition) return false
        if (stack != other.stack) return false
        return adType == other.adType
    }

    override fun hashCode(): Int {
        // This uses the same 31-fold as the other reports, so an instance with all defaults hashes
        // to the event type hash times 31^9, wrapped to Int.
        var result = eventType?.hashCode() ?: 0
        result = result * 31 + (placementId?.hashCode() ?: 0)
        result = result * 31 + adPlatform.hashCode()
        result = result * 31 + (uuid?.hashCode() ?: 0)
        result = result * 31 + instanceId.hashCode()
        result = result * 31 + errorCode.hashCode()
        result = result * 31 + (errorMsg?.hashCode() ?: 0)
        result = result * 31 + (errorPosition?.hashCode() ?: 0)
        result = result * 31 + (stack?.hashCode() ?: 0)
        result = result * 31 + adType.hashCode()
        return result
    }

    override fun toString(): String {
        return "AdReportAdException(event=$eventType, placementId=$placementId, adPlatform=$adPlatform, " +
                "uuid=$uuid, instanceId=$instanceId, errorCode=$errorCode, errorMsg=$errorMsg, " +
                "errorPosition=$errorPosition, stack=$stack, adType=$adType)"
    }

    override fun buildJson(): JsonObject {
        val jsonObject: JsonObject = toJson()

        addToJson(jsonObject, "ad_platform", adPlatform)
        // Converting to a String sends a non-null uuid down addToJson's string branch. The output
        // is the same text the banner and click reports produce by passing the UUID object. A null
        // uuid yields null, and the key is skipped.
        addToJson(jsonObject, "uuid", uuid?.toString())

        addToJson(jsonObject, "instance_id", instanceId)

        addToJson(jsonObject, "ad_placement_id", placementId)

        // errorCode is written even at its default 0, because addToJson never drops numbers.
        addToJson(jsonObject, "error_code", errorCode)

        addToJson(jsonObject, "error_msg", errorMsg)
        addToJson(jsonObject, "error_position", errorPosition)
        // The whole stack text goes in as one JSON string value, and it is dropped only when null
        // or empty.
        addToJson(jsonObject, "stack", stack)
        addToJson(jsonObject, "ad_type", adType)


        return jsonObject
    }
}
