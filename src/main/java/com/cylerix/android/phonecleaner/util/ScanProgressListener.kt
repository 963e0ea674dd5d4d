/*
 * Callback for integer scan progress, then a completion signal.
 */
package com.cylerix.android.phonecleaner.util

interface ScanProgressListener {
    fun onProgress(progress: Int)
    fun onComplete()
}
