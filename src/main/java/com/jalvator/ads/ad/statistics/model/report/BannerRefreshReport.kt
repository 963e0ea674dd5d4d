/*
 * Holds the fields of a banner refresh event and turns them into one JSON object for reporting.
 * Callers fill the private fields through the setters, then call buildJson, which starts from the
 * shared fields written by BaseAdReport.toJson and appends this event's own keys through
 * addToJson. equals and hashCode cover only the fields declared here plus the event type. Two
 * reports that differ only in base fields such as timestamp or country therefore compare equal.
 */
package com.jalvator.ads.ad.statistics.model.report

import com.google.gson.JsonObject
import com.jalvator.ads.ad.statistics.model.AdReportEnum
import java.util.UUID

/**
 * @param uuid 广告单元的唯一标识
 * @param instanceId Instance ID
 * @param adPlacementId Ad Placement ID
 * @param adPlatform 广告平台
 * @param adSource Ad Source 。广告源
 * @param adStep Ad Step 。广告单元(adunit)加载过程中的步骤
 * @param adType Ad Type 。广告类型
 * @param bannerRefreshInterval Banner Refresh Interval 。当前 Banner 的刷新频率
 * @param revenue 广告收益
 * @param currency Currency
 * @param precision Precision
 */
class BannerRefreshReport : BaseAdReport() {
    /**
     * This value is fixed for the class, so the event type check in equals never fails between two
     * instances of it; its real use is supplying the event name that toJson writes.
     */
    override val eventType: AdReportEnum? = AdReportEnum.AD_BANNER_REFRESH

    /**
     * Every field starts as null or zero. Null strings are left out of the JSON, while numeric
     * fields are written even at their zero default, so an unset instanceId or revenue still goes
     * out as 0.
     */
    private var adId: String? = null
    private var uuid: UUID? = null
    private var instanceId: Long = 0
    private var adPlacementId: String? = null
    private var adPlatform = 0
    private var adSource: String? = null
    private var adStep: String? = null
    private var adType = 0
    private var bannerRefreshInterval: Long = 0
    private var revenue = 0.0
    private var currency: String? = null
    private var precision = 0

    fun setUuid(uuid: UUID?) {
        this.uuid = uuid
    }

    fun setInstanceId(instanceId: Long) {
        this.instanceId = instanceId
    }

    fun setAdId(adId: String?) {
        this.adId = adId
    }

    fun setAdPlacementId(adPlacementId: String?) {
        this.adPlacementId = adPlacementId
    }

    fun setAdPlatform(adPlatform: Int) {
        this.adPlatform = adPlatform
    }

    fun setAdSource(adSource: String?) {
        this.adSource = adSource
    }

    fun setAdStep(adStep: String?) {
        this.adStep = adStep
    }

    fun setAdType(adType: Int) {
        this.adType = adType
    }

    fun setBannerRefreshInterval(bannerRefreshInterval: Long) {
        this.bannerRefreshInterval = bannerRefreshInterval
    }

    fun setRevenue(revenue: Double) {
        this.revenue = revenue
    }

    fun setCurrency(currency: String?) {
        this.currency = currency
    }

    fun setPrecision(precision: Int) {
        this.precision = precision
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BannerRefreshReport) return false
        if (eventType != other.eventType) return false
        if (adId != other.adId) return false
        if (uuid != other.uuid) return false
        if (instanceId != other.instanceId) return false
        if (adPlacementId != other.adPlacementId) return false
        if (adPlatform != other.adPlatform) return false
        if (adSource != other.adSource) return false
        if (adStep != other.adStep) return false
        if (adType != other.adType) return false
        if (bannerRefreshInterval != other.bannerRefreshInterval) return false
        // compareTo is used rather than != so this test agrees with Double.hashCode below: NaN
        // equals NaN, and 0.0 differs from -0.0.
        if (revenue.compareTo(other.revenue) != 0) return false
        if (currency != other.currency) return false
        return precision == other.precision
    }

    override fun hashCode(): Int {
        // The fold uses the same field order as equals, with multiplier 31; null fields add 0 and
        // overflow simply wraps. For example, with every field null or zero except precision = 2,
        // the result is the event type hash times 31^12 plus 2, wrapped to Int.
        var result = eventType?.hashCode() ?: 0
        result = result * 31 + (adId?.hashCode() ?: 0)
        result = result * 31 + (uuid?.hashCode() ?: 0)
        result = result * 31 + instanceId.hashCode()
        result = result * 31 + (adPlacementId?.hashCode() ?: 0)
        result = result * 31 + adPlatform.hashCode()
        result = result * 31 + (adSource?.hashCode() ?: 0)
        result = result * 31 + (adStep?.hashCode() ?: 0)
        result = result * 31 + adType.hashCode()
        result = result * 31 + bannerRefreshInterval.hashCode()
        result = result * 31 + revenue.hashCode()
        result = result * 31 + (currency?.hashCode() ?: 0)
        result = result * 31 + precision.hashCode()
        return result
    }

    override fun toString(): String {
        return "AdReportAdBannerRefresh(event=$eventType, adId=$adId, uuid=$uuid, instanceId=$instanceId, " +
                "adPlacementId=$adPlacementId, adPlatform=$adPlatform, adSource=$adSource, adStep=$adStep, " +
                "adType=$adType, bannerRefreshInterval=$bannerRefreshInterval, revenue=$revenue, " +
                "currency=$currency, precision=$precision)"
    }

    override fun buildJson(): JsonObject {
        // toJson must run first so the base keys are in place, and none of the keys added below
        // repeats one of them, so no base value is replaced.
        val jsonObject: JsonObject = toJson()

        addToJson(jsonObject, "ad_id", adId)
        // A UUID is not a String, Number or JsonElement, so addToJson writes its toString form; a
        // null uuid is skipped.
        addToJson(jsonObject, "uuid", uuid)

        addToJson(jsonObject, "instance_id", instanceId)

        addToJson(jsonObject, "ad_placement_id", adPlacementId)
        addToJson(jsonObject, "ad_platform", adPlatform)
        addToJson(jsonObject, "ad_source", adSource)

        addToJson(jsonObject, "ad_step", adStep)
        addToJson(jsonObject, "ad_type", adType)
        addToJson(jsonObject, "banner_refresh_interval", bannerRefreshInterval)
        addToJson(jsonObject, "revenue", revenue)
        addToJson(jsonObject, "currency", currency)
        addToJson(jsonObject, "precision", precision)

        return jsonObject
    }
}
