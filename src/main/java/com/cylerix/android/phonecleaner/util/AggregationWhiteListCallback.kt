/*
 * Applies a whitelist sync response for four whitelist kinds. For each kind it saves either the
 * server's copy or the entry already held in the shared map, passing that kind's time value and a
 * fixed type code from 1 to 4 to WhiteListManager.saveWhiteList. After a successful response it
 * stores today's date as the last aggregation update and clears the manager's syncing flag. A
 * failed request only clears the flag. The map, the manager and the four time values are set at
 * construction and only read here.
 */
package com.cylerix.android.phonecleaner.util

import com.cylerix.android.phonecleaner.data.net.model.AggregationWhiteList
import com.cylerix.android.phonecleaner.data.net.model.AggregationWhiteListModelData
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.utils.KvStore

internal class AggregationWhiteListCallback(
        private val whiteListMap: HashMap<String, AggregationWhiteList?>,
        private val whiteListUpdater: WhiteListManager, private val garbagePackageWhiteListTime: Long,
        private val garbageWhiteListTime: Long, private val adsGarbagePackageWhiteListTime: Long,
        private val adsGarbageWhiteListTime: Long) : AggregationWhiteListCallback2 {

    /**
     * All four blocks follow one rule. When the server marks a list is_latest, the map entry is
     * saved only if its localVersion is -1. Otherwise the server's list is saved. A missing or
     * null map entry makes the -1 check false, so nothing is saved for that kind.
     */
    override fun onDataLoaded(t: AggregationWhiteListModelData) {
        if (t.garbage_package_whitelist.is_latest) {
            if (whiteListMap.get("version_garbage_package_whitelist")?.localVersion == -1L) {
                whiteListMap.get("version_garbage_package_whitelist")?.let {
                    whiteListUpdater.saveWhiteList(it, garbagePackageWhiteListTime, 1)
                }
            }
        } else {
            // The server's list is not the latest known locally, so its payload is saved even when
            // the map already holds an entry under that key.
            whiteListUpdater.saveWhiteList(t.garbage_package_whitelist, garbagePackageWhiteListTime, 1)
        }
        if (t.garbage_whitelist.is_latest) {
            if (whiteListMap.get("garbage_whitelist")?.localVersion == -1L) {
                whiteListMap.get("garbage_whitelist")?.let {
                    whiteListUpdater.saveWhiteList(it,
                            garbageWhiteListTime, 2)

                }
            }
        } else {
            whiteListUpdater.saveWhiteList(t.garbage_whitelist, garbageWhiteListTime, 2)
        }
        if (t.ads_garbage_package_whitelist.is_latest) {
            if (whiteListMap.get("ads_garbage_package_whitelist")?.localVersion == -1L) {
                whiteListMap.get("ads_garbage_package_whitelist")?.let {
                    whiteListUpdater.saveWhiteList(it,
                            adsGarbagePackageWhiteListTime, 3)
                }
            }
        } else {
            whiteListUpdater.saveWhiteList(t.ads_garbage_package_whitelist, adsGarbagePackageWhiteListTime, 3)
        }
        if (t.ads_garbage_whitelist.is_latest) {
            if (whiteListMap.get("ads_garbage_whitelist")?.localVersion == -1L) {
                whiteListMap.get("ads_garbage_whitelist")?.let {
                    whiteListUpdater.saveWhiteList(it,
                            adsGarbageWhiteListTime, 4)
                }
            }
        } else {
            whiteListUpdater.saveWhiteList(t.ads_garbage_whitelist, adsGarbageWhiteListTime, 4)
        }
        // This is written only on success, so a failed request leaves the previously stored date
        // in place.
        KvStore.getInstance().putString("last_update_aggregation_white_list",
                AdHelper.getTodayDate())
        // This runs after all four save calls have returned, so the syncing flag stays set while
        // saving is under way.
        whiteListUpdater.setSyncing(false)
    }

    override fun onRequestFailed() {
        whiteListUpdater.setSyncing(false)
    }
}
