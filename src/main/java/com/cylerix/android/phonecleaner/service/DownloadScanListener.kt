/*
 * Receives the result of a single-file threat scan, saves any threats found, and, when the
 * security switch is on, opens a virus alert for the first threat in the list; progress callbacks
 * are ignored.
 */
package com.cylerix.android.phonecleaner.service

import android.content.Context

import com.cylerix.android.phonecleaner.data.ThreatInfo
import com.cylerix.android.phonecleaner.kaspersky.ThreatScanner
import com.cylerix.android.phonecleaner.notification.ui.newui.NotifyVirusActivity
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.AppContext

class DownloadScanListener(private val context: Context?) : ThreatScanner.ScanListener {
    override fun onProgress(scanSize: Int, hostSize: Int, threatSize: Int) {
    }

    override fun onResult(threatInfoList: ArrayList<ThreatInfo>?) {
        StringBuilder("SystemDownloadReceiver:onKavScanFile:").append(threatInfoList?.size).toString()
        if (AdHelper.isEmpty(threatInfoList)) {
            return
        }
        ThreatScanner.saveScanResults(threatInfoList, false)
        // A null constructor context falls back to the application context, so the alert can still
        // be shown.
        val ctx: Context = context ?: AppContext.getInstance().context
        // Only the first threat is shown; a null first entry ends here after the results were
        // already saved.
        val threatInfo: ThreatInfo = threatInfoList!![0] ?: return
        if (!NotificationUtils.isSecuritySwitchOn()) {
            return
        }
        NotifyVirusActivity.show(ctx, threatInfo)
    }
}
