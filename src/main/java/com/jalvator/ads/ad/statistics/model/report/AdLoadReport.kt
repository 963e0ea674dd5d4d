/*
 * Records one ad-load statistics event: placement, ad type, a foreground flag kept as an Int, and
 * a UUID. Setters fill these fields, and buildJson writes them after the inherited toJson fields.
 * eventType stays AD_LOAD because nothing in the class reassigns event. equals and hashCode
 * compare the event and all four fields.
 */
package com.jalvator.ads.ad.statistics.model.report

import com.google.gson.JsonObject
import com.jalvator.ads.ad.statistics.model.AdReportEnum
import java.util.UUID

/**
 *  广告事件上报-广告加载
 */
class AdLoadReport : BaseAdReport() {
    private var event: AdReportEnum? = AdReportEnum.AD_LOAD

    private var adPlacementId: String? = null

    private var adType: Int = 0

    // 是否前台
    private var isActivity: Int = 0

    private var uuid: UUID? = null

    override val eventType: AdReportEnum? get() = event

    fun setAdPlacementId(adPlacementId: String?) {
        this.adPlacementId = adPlacementId
    }

    fun setAdType(adType: Int) {
        this.adType = adType
    }

    fun setIsActivity(isActivity: Int) {
        this.isActivity = isActivity
    }

    fun setUuid(uuid: UUID?) {
        this.uuid = uuid
    }

    override fun toString(): String {
        return "AdReportAdLoad(event=$event, adPlacementId=$adPlacementId, adType=$adType, isActivity=$isActivity, uuid=$uuid)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdLoadReport) return false
        if (event != other.event) return false
        if (adPlacementId != other.adPlacementId) return false
        if (adType != other.adType) return false
        if (isActivity != other.isActivity) return false
        return uuid == other.uuid
    }

    /**
     * Null placement or uuid adds 0. For example, with event hash h and everything else unset,
     * each step adds 0, giving h*31^4 with Int overflow wrapping.
     */
    override fun hashCode(): Int {
        var result = event?.hashCode() ?: 0
        result = result * 31 + (adPlacementId?.hashCode() ?: 0)
        result = result * 31 + adType.hashCode()
        result = result * 31 + isActivity.hashCode()
        result = result * 31 + (uuid?.hashCode() ?: 0)
        return result
    }

    /**
     * is_activity is written as the raw Int from setIsActivity, not as a JSON boolean.
     */
    override fun buildJson(): JsonObject {
        val jsonOb = toJson()
        jsonOb.putValue("ad_placement_id", adPlacementId)
        jsonOb.putValue("ad_type", adType)
        jsonOb.putValue("is_activity", isActivity)
        jsonOb.putValue("uuid", uuid)
        return jsonOb
    }

}
