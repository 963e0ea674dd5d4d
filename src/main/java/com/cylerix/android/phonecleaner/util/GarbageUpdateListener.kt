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
            if (garbageList[0].localVersion == -1L) {
                AggregationGarbageManager.saveGarbage(updater, garbageList[0], garbageTime, 1)
            }
        } else {
            AggregationGarbageManager.saveGarbage(updater, data.garbage, garbageTime, 1)
        }
        if (data.ads_garbage.is_latest) {
            if (garbageList[1].localVersion == -1L) {
                AggregationGarbageManager.saveGarbage(updater, garbageList[1], adsGarbageTime, 2)
            }
        } else {
            AggregationGarbageManager.saveGarbage(updater, data.ads_garbage, adsGarbageTime, 2)
        }
    }

    override fun onSuccess() {
        KvStore.getInstance().putLong("last_update_aggregation", AdHelper.getCurrentTime())
        AggregationGarbageManager.setRequesting(updater, false)
    }

    override fun onFailure() {
        AggregationGarbageManager.setRequesting(updater, false)
    }

    override fun onGarbageUpdated(data: AggregationGarbage) {
        if (data.is_latest) {
            if (garbageList[2].localVersion == -1L) {
                AggregationGarbageManager.saveSpGarbage(updater, garbageList[2], garbageTime)
            }
        } else {
            AggregationGarbageManager.saveSpGarbage(updater, data, garbageTime)
        }
    }
}
