/*
 * Holds the latest results of five trash-scan categories as nullable fields on one shared object,
 * with static accessors so Java callers can use them. Some accessors have shorter JVM names.
 * shouldShowAgain needs a stored flag and at least one result. isResultAvailable needs all five
 * results and a stored timestamp no older than a minute. clearAll empties every field.
 */
package com.cylerix.android.phonecleaner.ui.clean

import com.cylerix.android.phonecleaner.data.model.AdTotalTrash
import com.cylerix.android.phonecleaner.data.model.AppCache
import com.cylerix.android.phonecleaner.data.model.DCIMThumbnails
import com.cylerix.android.phonecleaner.data.model.UninstallResidual
import com.cylerix.android.phonecleaner.data.model.UselessApk
import com.pelrivik.android.base.utils.KvStore

object TrashResultCache {
    @JvmStatic var appCache: AppCache? = null
    @JvmStatic @get:JvmName("getResidual") @set:JvmName("setResidual") var uninstallResidual: UninstallResidual? = null
    @JvmStatic @get:JvmName("getAdTrash") @set:JvmName("setAdTrash") var adTotalTrash: AdTotalTrash? = null
    @JvmStatic var uselessApk: UselessApk? = null
    @JvmStatic @get:JvmName("getThumbnails") @set:JvmName("setThumbnails") var dcimThumbnails: DCIMThumbnails? = null
    @JvmStatic fun shouldShowAgain() = KvStore.getInstance().getBoolean("again_tag", false) &&
            (
                    appCache != null
                            || uninstallResidual != null
                            || adTotalTrash != null
                            || uselessApk != null
                            || dcimThumbnails != null
                    )

    @JvmStatic fun isResultAvailable(): Boolean {
        // More than 60000 ms since the stored timestamp fails the check. If no timestamp is
        // stored, the default is the current time, so the elapsed time is about zero and the check
        // passes. E.g. stored 1000 and now 62000 gives 61000 > 60000, so false.
        if ((System.currentTimeMillis() - KvStore.getInstance().getLong("trash_result_avaliabe_timestamp", System.currentTimeMillis())) > 60000) {
            return false
        }
        return appCache != null && uninstallResidual != null && adTotalTrash != null && uselessApk != null && dcimThumbnails != null
    }

    @JvmStatic fun clearAll() {
        appCache = null
        uninstallResidual = null
        adTotalTrash = null
        uselessApk = null
        dcimThumbnails = null
    }
}
