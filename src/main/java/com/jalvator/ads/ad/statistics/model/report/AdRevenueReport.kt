/*
 * Holds one ad-revenue event: ad identity, a UUID, placement, platform, a cache unit id, step and
 * type, plus a revenue amount with its currency and precision. Callers set the vars after
 * construction, and the event type stays AD_REVENUE. buildJson appends the fields to the object
 * from the inherited toJson. equals, hashCode and toString read all twelve stored values, so any
 * field change affects equality and hashing.
 */
package com.jalvator.ads.ad.statistics.model.report

import com.google.gson.JsonObject
import com.jalvator.ads.ad.statistics.model.AdReportEnum
import java.util.UUID

class AdRevenueReport : BaseAdReport() {

    private val event: AdReportEnum? = AdReportEnum.AD_REVENUE

    override val eventType: AdReportEnum?
        get() = event

    var adId: String? = null
    var uuid: UUID? = null
    var instanceId: Long = 0
    var adPlacementId: String? = null
    var adPlatform = 0
    var adUsingCacheUnitId: String? = null
    var adStep: String? = null
    var adType = 0
    /**
     * Defaults to 0.0; equals and hashCode both treat it with boxed Double semantics rather than
     * numeric comparison.
     */
    var revenue: Double = 0.0
    var currency: String? = null
    var precision: Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdRevenueReport) return false
        if (event != other.event) return false
        if (adId != other.adId) return false
        if (uuid != other.uuid) return false
        if (instanceId != other.instanceId) return false
        if (adPlacementId != other.adPlacementId) return false
        if (adPlatform != other.adPlatform) return false
        if (adUsingCacheUnitId != other.adUsingCacheUnitId) return false
        if (adStep != other.adStep) return false
        if (adType != other.adType) return false
        // Boxed Double equality compares bit patterns. NaN therefore equals NaN, and 0.0 does not
        // equal -0.0, which matches what revenue.hashCode does below.
        if (!revenue.equals(other.revenue)) return false
        if (currency != other.currency) return false
        if (precision != other.precision) return false

        return true
    }

    override fun hashCode(): Int {
        var result = event?.hashCode() ?: 0
        result = 31 * result + (adId?.hashCode() ?: 0)
        result = 31 * result + (uuid?.hashCode() ?: 0)
        result = 31 * result + instanceId.hashCode()
        result = 31 * result + (adPlacementId?.hashCode() ?: 0)
        result = 31 * result + adPlatform
        result = 31 * result + (adUsingCacheUnitId?.hashCode() ?: 0)
        result = 31 * result + (adStep?.hashCode() ?: 0)
        result = 31 * result + adType
        // Double.hashCode xors the two halves of the bit pattern, so 0.0 contributes 0 while -0.0
        // contributes -2147483648.
        result = 31 * result + revenue.hashCode()
        result = 31 * result + (currency?.hashCode() ?: 0)
        // For an Int, hashCode returns the value itself, so this step behaves like the plain Int
        // steps above.
        result = 31 * result + precision.hashCode()
        return result
    }

    override fun toString(): String {
        // The log label is AdReportAdRevenue.
        return "AdReportAdRevenue(" +
                "event=$event, " +
                "adId=$adId, " +
                "uuid=$uuid, " +
                "instanceId=$instanceId, " +
                "adPlacementId=$adPlacementId, " +
                "adPlatform=$adPlatform, " +
                "adUsingCacheUnitId=$adUsingCacheUnitId, " +
                "adStep=$adStep, " +
                "adType=$adType, " +
                "revenue=$revenue, " +
                "currency=$currency, " +
                "precision=$precision" +
                ")"
    }

    override fun buildJson(): JsonObject {
        return toJson().apply {
            addField("ad_id", adId)
            // Passes the UUID object itself rather than its string form, as the status report
            // does.
            addField("uuid", uuid)
            addField("instance_id", instanceId)
            addField("ad_placement_id", adPlacementId)
            addField("ad_platform", adPlatform)
            addField("ad_step", adStep)
            addField("ad_type", adType)
            // The Double is sent as stored; this class applies no rounding, even though it carries
            // a precision field.
            addField("revenue", revenue)
            addField("currency", currency)
            addField("precision", precision)
        }
    }

}
