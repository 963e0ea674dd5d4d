/*
 * Listens for DownloadManager completion broadcasts, looks up the finished download's local file
 * path, and hands that file to ThreatScanner with a DownloadScanListener that handles the result.
 * Failures reading the id or querying DownloadManager are swallowed and leave the id at 0 or the
 * cursor null, so the receiver ends without scanning.
 */
package com.cylerix.android.phonecleaner.service

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.database.Cursor

import com.cylerix.android.phonecleaner.kaspersky.ThreatScanner
import com.cylerix.android.phonecleaner.util.PermissionHelper

class SystemDownloadReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE == intent?.action) {
            val query: DownloadManager.Query = DownloadManager.Query()

            var downloadId = 0L
            try {
                // A missing extra yields the default 0.
                downloadId = intent?.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0) ?: 0L
            } catch (e: Throwable) {
            }
            query.setFilterById(downloadId)
            var cursor: Cursor? = null
            try {
                // With a null context the cast of null to DownloadManager throws, the catch
                // absorbs it, and the cursor stays null.
                cursor = (context?.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).query(query)
            } catch (e: Throwable) {
            }
            // moveToFirst is false when no row matches the id; the cursor is then closed in the
            // else branch.
            if (cursor != null && cursor.moveToFirst()) {
                val localFilePath: String? = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME))
                // The path has already been read, so the cursor can be closed before the scan.
                cursor.close()
                // A failed download or one without a local file has nothing to scan.
                if (localFilePath == null) {
                    return
                }
                // Without storage permission the file could not be read, so the scan is skipped.
                if (!PermissionHelper.hasStoragePermission()) {
                    return
                }
                // The possibly null receiver context is passed on; DownloadScanListener falls back
                // to the application context.
                ThreatScanner.scanFile(localFilePath, null, null, DownloadScanListener(context))
            } else {
                cursor?.close()
            }
        }
    }
}
