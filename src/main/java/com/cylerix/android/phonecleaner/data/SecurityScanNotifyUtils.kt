/*
 * Decides from a timestamp in the key-value store whether more than 24 hours have passed since the
 * last security scan notification. A missing key reads as 0, so the scan counts as due.
 */
package com.cylerix.android.phonecleaner.data

import com.pelrivik.android.base.utils.KvStore
import java.util.concurrent.TimeUnit

object SecurityScanNotifyUtils {

    fun getLastScanTime(): Long {
        return KvStore.getInstance().getLong("timestamp_Security_Scan_Notification", 0)
    }

    fun isScanDue(): Boolean {
        val lastTime = getLastScanTime()
        val currentTime = System.currentTimeMillis()
        return (currentTime - lastTime) > TimeUnit.HOURS.toMillis(24)
    }
}
