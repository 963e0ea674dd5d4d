/*
 * Snapshots counts for one placement and ad position: the cache, single-use, current-use,
 * other-use, loading and special-cache counts, plus an interval. Callers set the public vars after
 * construction, and the event type is fixed to AD_SHOULD_SHOW. buildJson adds each id and count to
 * the object from the inherited toJson. equals, hashCode and toString read the same eleven values.
 */
package com.jalvator.ads.ad.statistics.model.report

import com.google.gson.JsonObject
import com.jalvator.ads.ad.statistics.model.AdReportEnum

class AdShouldShowReport : BaseAdReport() {

    private val event: AdReportEnum? = AdReportEnum.AD_SHOULD_SHOW

    override val eventType: AdReportEnum?
        get() = event

    var placementId: String? = null
    var adPositionId: String? = null
    /**
     * The count fields below default to 0, so an unset count cannot be told apart from a real zero
     * in equals or in the JSON.
     */
    var adType = 0
    var cacheSize: Int = 0
    var singleUseSize: Int = 0
    var currentUseSize: Int = 0
    var otherUseSize: Int = 0
    var loadingSize: Int = 0
    var specialCacheSize: Int = 0
    /**
     * Defaults to Int.MAX_VALUE rather than 0. An unset interval is therefore sent as 2147483647,
     * and a report left at this default is not equal to one set to 0.
     */
    var intervalTime: Int = Int.MAX_VALUE

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdShouldShowReport) return false
        if (event != other.event) return false
        if (placementId != other.placementId) return false
        if (adPositionId != other.adPositionId) return false
        if (adType != other.adType) return false
        if (cacheSize != other.cacheSize) return false
        if (singleUseSize != other.singleUseSize) return false
        if (currentUseSize != other.currentUseSize) return false
        if (otherUseSize != other.otherUseSize) return false
        if (loadingSize != other.loadingSize) return false
        if (specialCacheSize != other.specialCacheSize) return false
        if (intervalTime != other.intervalTime) return false

        return true
    }

    /**
     * Null ids add 0; every count is added as its raw Int value after multiplying the running
     * result by 31.
     */
    override fun hashCode(): Int {
        var result = event?.hashCode() ?: 0
        result = 31 * result + (placementId?.hashCode() ?: 0)
        result = 31 * result + (adPositionId?.hashCode() ?: 0)
        result = 31 * result + adType
        result = 31 * result + cacheSize
        result = 31 * result + singleUseSize
        result = 31 * result + currentUseSize
        result = 31 * result + otherUseSize
        result = 31 * result + loadingSize
        result = 31 * result + specialCacheSize
        // Adding Int.MAX_VALUE wraps around: with a running result of 1, this step gives 31 +
        // 2147483647, which wraps to -2147483618.
        result = 31 * result + intervalTime
        return result
    }

    override fun toString(): String {
        // The log label is AdReportAdShouldShow.
        return "AdReportAdShouldShow(" +
                "event=$event, " +
                "placementId=$placementId, " +
                "adPositionId=$adPositionId, " +
                "adType=$adType, " +
                "cacheSize=$cacheSize, " +
                "singleUseSize=$singleUseSize, " +
                "currentUseSize=$currentUseSize, " +
                "otherUseSize=$otherUseSize, " +
                "loadingSize=$loadingSize, " +
                "specialCacheSize=$specialCacheSize, " +
                "intervalTime=$intervalTime" +
                ")"
    }

    override fun buildJson(): JsonObject {
        return toJson().apply {
            // The position id is written first here, ahead of the placement.
            addField("ad_position_id", adPositionId)
            // placementId is sent under ad_placement_id, the same key the other reports use for
            // their adPlacementId field.
            addField("ad_placement_id", placementId)
            addField("ad_type", adType)
            addField("cache_size", cacheSize)
            addField("single_use_size", singleUseSize)
            addField("current_use_size", currentUseSize)
            addField("other_use_size", otherUseSize)
            // special_cache_size is added before loading_size, the reverse of their declaration
            // order; each value is tied to its field only by the key.
            addField("special_cache_size", specialCacheSize)
            addField("loading_size", loadingSize)
            addField("interval_time", intervalTime)
        }
    }

}
