/*
 * Each scan progress report records a Clean use with the reported amount, adds that amount to a
 * stored running total and raises a stored call counter by one.
 */
package com.cylerix.android.phonecleaner.receiver

import com.cylerix.android.phonecleaner.ui.clean.TrashScanner
import com.cylerix.android.phonecleaner.util.TodayUseFunctionUtils
import com.pelrivik.android.base.utils.KvStore

class JunkCleanListener : TrashScanner.ScanProgressCallback {
    override fun onProgress(progress: Long) {
        TodayUseFunctionUtils.instance.recordUse(progress, TodayUseFunctionUtils.UseFunction.Clean, true)
        // Read-then-write of the running total: a stored 500 with progress 200 leaves 700.
        val oldSize = KvStore.getInstance().getLong("auto_junk_file_size", 0L)
        KvStore.getInstance().putLong("auto_junk_file_size", oldSize + progress)
        val oldCount = KvStore.getInstance().getInt("auto_junk_file_day", 0)
        KvStore.getInstance().putInt("auto_junk_file_day", oldCount + 1)
        TrashScanner.getInstance() ?: throw NullPointerException()
    }

    override fun onError(error: Throwable) {

    }

}
