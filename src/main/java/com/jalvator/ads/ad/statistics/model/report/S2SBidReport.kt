/*
 * Records a server-to-server bid request for one placement and serializes it together with the
 * bids received. buildJson adds the request string, placement and time to the base class's JSON
 * object. It then turns each entry of bidInfoMap into an object tagged with its instance id and
 * collects them in response_array. eventType is fixed to S2S_BID.
 */
package com.jalvator.ads.ad.statistics.model.report

import android.util.LongSparseArray
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.jalvator.ads.ad.statistics.model.AdReportEnum
import com.jalvator.ads.bid.BidInfo

class S2SBidReport : BaseAdReport() {

    private var event: AdReportEnum? = AdReportEnum.S2S_BID
    var adPlacementId: String? = null
    var requestString: String = ""
    /**
     * Maps each instance id to the bid returned for it. When this is null, buildJson still writes
     * response_array, as an empty array.
     */
    var bidInfoMap: LongSparseArray<BidInfo>? = null
    var time: Long = 0L

    override val eventType: AdReportEnum? get() = event

    override fun buildJson(): JsonObject {
        val json = super.toJson()
        putValue(json, "request_string", requestString)
        putValue(json, "ad_placement_id", adPlacementId)
        putValue(json, "request_time", time)
        val array = JsonArray()

        // Walks the sparse array by index. LongSparseArray keeps its keys sorted, so entries come
        // out in ascending instance id order; ids 9 and 3 appear as 3, then 9.
        bidInfoMap?.let {
            val size = it.size()
            for (index in 0 until size) {
                val item = JsonObject()
                val bidInfo = it.valueAt(index)
                // The output keys are fixed here rather than taken from BidInfo: price is written
                // as ecpm and bidId as payLoad. Renaming BidInfo properties therefore does not
                // change the JSON.
                item.addProperty("instance_id", it.keyAt(index))
                item.addProperty("ecpm", bidInfo.price)
                item.addProperty("currency", bidInfo.currency)
                item.addProperty("payLoad", bidInfo.bidId)
                array.add(item)
            }
        }

        putValue(json, "response_array", array)

        return json
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is S2SBidReport) return false

        if (event != other.event) return false
        if (adPlacementId != other.adPlacementId) return false
        if (requestString != other.requestString) return false
        if (bidInfoMap != other.bidInfoMap) return false
        if (time != other.time) return false

        return true
    }

    override fun hashCode(): Int {
        var result = event?.hashCode() ?: 0
        result = 31 * result + (adPlacementId?.hashCode() ?: 0)
        result = 31 * result + requestString.hashCode()
        result = 31 * result + (bidInfoMap?.hashCode() ?: 0)
        result = 31 * result + time.hashCode()
        return result
    }

    /**
     * Logged under the label AdReportS2SBid, with bidInfoMap printed through its own toString.
     */
    override fun toString(): String {
        return "AdReportS2SBid(" +
                "event=$event, " +
                "adPlacementId=$adPlacementId, " +
                "requestString=$requestString, " +
                "bidInfoMap=$bidInfoMap, " +
                "time=$time" +
                ")"
    }
}
