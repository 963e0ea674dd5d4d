/*
 * Applies the result of a garbage-library update request to the updater. garbageList is read by
 * position: entry 0 pairs with data.garbage (type 1, garbageTime), entry 1 with data.ads_garbage
 * (type 2, adsGarbageTime), and entry 2 with the library passed to onGarbageUpdated. When the
 * server marks a library as latest, the list entry is saved only if its localVersion is -1;
 * otherwise the server's copy is saved. onSuccess and onFailure both clear the updater's
 * requesting flag, and only onSuccess also records today's date.
 */
package com.cylerix.android.phonecleaner.util

import com.cylerix.android.phonecleaner.data.net.model.AggregationGarbage
import com.cylerix.android.phonecleaner.data.net.model.AggregationGarbageData
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.utils.KvStore

class GarbageUpdateListener internal constructor(
    private val garbageList: List<AggregationGarbage>,
    private val updater: AggregationGarbageManager,
    private val garbageTime: Long,
    private val adsGarbageTime: Long
) : GarbageUpdateCallback {

    override fun onDataUpdated(data: AggregationGarbageData) {
        if (data.garbage.is_latest) {
            // Precondition: garbageList holds at least two entries, and three for
            // onGarbageUpdated, or the indexing throws.
            if (garbageList[0].localVersion == -1L) {
                updater.saveGarbage(garbageList[0], garbageTime, 1)
            }
        } else {
            updater.saveGarbage(data.garbage, garbageTime, 1)
        }
        if (data.ads_garbage.is_latest) {
            if (garbageList[1].localVersion == -1L) {
                updater.saveGarbage(garbageList[1], adsGarbageTime, 2)
            }
        } else {
            updater.saveGarbage(data.ads_garbage, adsGarbageTime, 2)
        }
    }

    /**
     * The date goes under last_update_aggregation before the flag is cleared, and onFailure leaves
     * the stored date unchanged.
     */
    override fun onSuccess() {
        KvStore.getInstance().putString("last_update_aggregation", AdHelper.getTodayDate())
        updater.setRequesting(false)
    }

    override fun onFailure() {
        updater.setRequesting(false)
    }

    override fun onGarbageUpdated(data: AggregationGarbage) {
        if (data.is_latest) {
            if (garbageList[2].localVersion == -1L) {
                // Goes through saveSpGarbage with garbageTime, not through saveGarbage with a type
                // number as the other two libraries do.
                updater.saveSpGarbage(garbageList[2], garbageTime)
            }
        } else {
            updater.saveSpGarbage(data, garbageTime)
        }
    }
}
