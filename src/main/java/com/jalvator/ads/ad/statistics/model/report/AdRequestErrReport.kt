/*
 * Describes a failed ad request: identifiers, platform, step, type, two integer error codes and an
 * error message. Setters fill the fields. buildJson appends them to the inherited toJson output
 * and, when a message exists, asks the platform's adapter from AdapterRegistry to derive an
 * error_position from it. eventType is fixed at AD_REQUEST_ERR, and equals and hashCode span the
 * event and all ten fields.
 */
package com.jalvator.ads.ad.statistics.model.report

import com.google.gson.JsonObject
import com.jalvator.ads.ad.statistics.model.AdReportEnum
import com.jalvator.ads.optActualAd.ad.AdapterRegistry
import java.util.UUID

class AdRequestErrReport : BaseAdReport() {
    private var event: AdReportEnum? = AdReportEnum.AD_REQUEST_ERR

    private var adId: String? = null

    private var uuid: UUID? = null

    private var instanceId: Long = 0L

    private var adPlacementId: String? = null

    /**
     * Besides being written as ad_platform, this value selects the adapter in buildJson. Set it
     * before buildJson so that error_position comes from the matching platform's adapter.
     */
    private var adPlatform: Int = 0

    private var adStep: String? = null

    private var adType: Int = 0

    private var adErrCode: Int = 0

    // 广告渠道错误码
    private var adThirdErrCode: Int = 0

    /**
     * Decides whether error_position appears at all. A null message leaves the key out, while any
     * non-null text, even an empty string, produces the key.
     */
    private var adErrMsg: String? = null

    override val eventType: AdReportEnum? get() = event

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

    fun setAdErrCode(adErrCode: Int) {
        this.adErrCode = adErrCode
    }

    fun setAdThirdErrCode(adThirdErrCode: Int) {
        this.adThirdErrCode = adThirdErrCode
    }

    fun setAdErrMsg(adErrMsg: String?) {
        this.adErrMsg = adErrMsg
    }

    override fun toString(): String {
        return "AdReportAdRequestErr(event=$event, adId=$adId, uuid=$uuid, instanceId=$instanceId, adPlacementId=$adPlacementId, adPlatform=$adPlatform, adStep=$adStep, adType=$adType, adErrCode=$adErrCode, adThirdErrCode=$adThirdErrCode, adErrMsg=$adErrMsg)"
    }

    /**
     * Same field set and order as hashCode, so equal reports hash alike. adErrMsg is compared last
     * and may be null on either side.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdRequestErrReport) return false
        if (event != other.event) return false
        if (adId != other.adId) return false
        if (uuid != other.uuid) return false
        if (instanceId != other.instanceId) return false
        if (adPlacementId != other.adPlacementId) return false
        if (adPlatform != other.adPlatform) return false
        if (adStep != other.adStep) return false
        if (adType != other.adType) return false
        if (adErrCode != other.adErrCode) return false
        if (adThirdErrCode != other.adThirdErrCode) return false
        return adErrMsg == other.adErrMsg
    }

    /**
     * Multiply-by-31 fold over the event and the ten fields, with each null reference adding 0.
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
        result = result * 31 + adErrCode.hashCode()
        result = result * 31 + adThirdErrCode.hashCode()
        result = result * 31 + (adErrMsg?.hashCode() ?: 0)
        return result
    }

    override fun buildJson(): JsonObject {
        val jsonOb = toJson()
        jsonOb.putValue("ad_id", adId)
        jsonOb.putValue("uuid", uuid)
        jsonOb.putValue("instance_id", instanceId)
        jsonOb.putValue("ad_placement_id", adPlacementId)
        jsonOb.putValue("ad_platform", adPlatform)
        jsonOb.putValue("ad_step", adStep)
        jsonOb.putValue("ad_type", adType)
        jsonOb.putValue("ad_err_code", adErrCode)
        jsonOb.putValue("ad_third_err_code", adThirdErrCode)
        jsonOb.putValue("ad_err_msg", adErrMsg)
        // 由对应渠道的适配器根据错误信息解析错误位置，无适配器或无结果时为空串
        adErrMsg?.let {
            jsonOb.putValue("error_position", AdapterRegistry.getAdapter(adPlatform)?.getErrorPosition(it.lowercase()) ?: "")
        }
        return jsonOb
    }
}
