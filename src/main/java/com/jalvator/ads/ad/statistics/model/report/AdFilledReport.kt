/*
 * Holds one ad-filled statistics event and turns it into a Gson JsonObject. Callers create the
 * report, fill it through the setters, then call buildJson, which starts from the inherited toJson
 * output and appends thirteen snake_case keys. Setters must run before buildJson because it reads
 * whatever the fields hold at that moment. eventType exposes the AD_FILLED event, and equals,
 * hashCode and toString all cover the event plus every field.
 */
package com.jalvator.ads.ad.statistics.model.report

import com.google.gson.JsonObject
import com.jalvator.ads.ad.statistics.model.AdReportEnum
import java.util.UUID

class AdFilledReport : BaseAdReport() {

    /**
     * No code in this class reassigns event, so eventType, equals and hashCode always see
     * AD_FILLED.
     */
    private var event: AdReportEnum? = AdReportEnum.AD_FILLED

    private var adId: String? = null

    private var uuid: UUID? = null

    /**
     * Numeric fields default to zero rather than null, so a value whose setter was never called
     * still reaches the JSON as 0, while unset string and UUID fields stay null.
     */
    private var instanceId: Long = 0L

    private var adPositionId: String? = null

    private var adPlacementId: String? = null

    private var adPlatform: Int = 0

    private var adStep: String? = null

    private var adType: Int = 0

    private var adFilledTime: Long = 0

    private var revenue: Double = 0.0

    private var currency: String? = null

    private var precision: Int = 0

    private var forecastLevel: Int = 0

    /**
     * Reads every field at call time, so call it only after all setters. The key order follows
     * these putValue calls, not the field declarations: ad_platform comes right after ad_id.
     */
    override fun buildJson(): JsonObject {
        val jsonOb = toJson()
        jsonOb.putValue("ad_id", adId)
        jsonOb.putValue("ad_platform", adPlatform)
        jsonOb.putValue("uuid", uuid)
        jsonOb.putValue("instance_id", instanceId)
        jsonOb.putValue("ad_position_id", adPositionId)
        jsonOb.putValue("ad_placement_id", adPlacementId)
        jsonOb.putValue("ad_step", adStep)
        jsonOb.putValue("ad_type", adType)
        jsonOb.putValue("ad_filled_time", adFilledTime)
        jsonOb.putValue("revenue", revenue)
        jsonOb.putValue("currency", currency)
        jsonOb.putValue("precision", precision)
        jsonOb.putValue("forecast_level", forecastLevel)
        return jsonOb
    }

    override val eventType: AdReportEnum? get() = event

    override fun toString(): String {
        return "AdReportAdFilled(event=$event, adId=$adId, uuid=$uuid, instanceId=$instanceId, adPositionId=$adPositionId, adPlacementId=$adPlacementId, adPlatform=$adPlatform, adStep=$adStep, adType=$adType, adFilledTime=$adFilledTime, revenue=$revenue, currency=$currency, precision=$precision, forecastLevel=$forecastLevel)"
    }

    /**
     * Checks the same fields that hashCode folds, so two reports that compare equal also produce
     * the same hash.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdFilledReport) return false
        if (event != other.event) return false
        if (adId != other.adId) return false
        if (uuid != other.uuid) return false
        if (instanceId != other.instanceId) return false
        if (adPositionId != other.adPositionId) return false
        if (adPlacementId != other.adPlacementId) return false
        if (adPlatform != other.adPlatform) return false
        if (adStep != other.adStep) return false
        if (adType != other.adType) return false
        if (adFilledTime != other.adFilledTime) return false
        // revenue is the only Double field, and it is compared through compareTo rather than the
        // != used for the other fields.
        if (revenue.compareTo(other.revenue) != 0) return false
        if (currency != other.currency) return false
        if (precision != other.precision) return false
        return forecastLevel == other.forecastLevel
    }

    override fun hashCode(): Int {
        // Folds the event and all thirteen fields with the usual multiply-by-31 step, and a null
        // reference adds 0. Example: with every nullable field null and every number zero, each
        // later field adds 0. Only the event hash h remains, multiplied by 31 thirteen times, and
        // Int overflow wraps silently.
        var result = event?.hashCode() ?: 0
        result = result * 31 + (adId?.hashCode() ?: 0)
        result = result * 31 + (uuid?.hashCode() ?: 0)
        result = result * 31 + instanceId.hashCode()
        result = result * 31 + (adPositionId?.hashCode() ?: 0)
        result = result * 31 + (adPlacementId?.hashCode() ?: 0)
        result = result * 31 + adPlatform.hashCode()
        result = result * 31 + (adStep?.hashCode() ?: 0)
        result = result * 31 + adType.hashCode()
        result = result * 31 + adFilledTime.hashCode()
        result = result * 31 + revenue.hashCode()
        result = result * 31 + (currency?.hashCode() ?: 0)
        result = result * 31 + precision.hashCode()
        result = result * 31 + forecastLevel.hashCode()
        return result
    }

    /**
     * Setters only assign and do no checking. equals and hashCode read these mutable fields, so
     * changing a report while it sits in a hash-based collection leaves it under a stale hash.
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

    fun setAdFilledTime(adFilledTime: Long) {
        this.adFilledTime = adFilledTime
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

    fun setForecastLevel(forecastLevel: Int) {
        this.forecastLevel = forecastLevel
    }

}
