/*
 * Holds deep clean scan results in process-wide mutable fields that screens read and write
 * directly. JvmStatic exposes them to Java callers as static members. isReady tells whether all
 * four scan results are set, and reset clears the results between runs.
 */
package com.cylerix.android.phonecleaner.ui.depthclean

import com.cylerix.android.phonecleaner.data.v.ScanResult2
import com.cylerix.android.phonecleaner.ui.depthclean.downloadclear.DownloadScanner
import com.cylerix.android.phonecleaner.ui.depthclean.trashclean.ApkTrashCounter
import com.cylerix.android.phonecleaner.ui.junkscan.JunkMediaScanner

/**
 * Shared results of the deep clean scan.
 */
object DepthCleanState {
    @JvmStatic
    var enabled = true
    @JvmStatic
    var totalCount = 0
    @JvmStatic
    var totalSize: Long = 0
    @JvmStatic
    var mode = 0
    @JvmStatic
    var photoGroupInfo: ApkTrashCounter? = null
    @JvmStatic
    var scanResult: ScanResult2? = null
    @JvmStatic
    var downloadResult: ScanResult2? = null
    @JvmStatic
    var recordInfo: JunkMediaScanner? = null
    @JvmStatic
    var cleanedSize: Long = 0
    @JvmStatic
    var selectedPosition: Int = 0
    /**
     * Starts as an empty map, but reset sets it and both scanner holders to null, so readers must
     * handle null after a reset.
     */
    @JvmStatic
    var recommendMap: HashMap<Int, MoreRecommendPresenter.StageResult>? = HashMap()
    @JvmStatic
    var currentInfo: ApkTrashCounter? = null
    @JvmStatic
    var downloadHolder: DownloadScanner? = DownloadScanner()
    @JvmStatic
    var otherHolder: DownloadScanner? = DownloadScanner()

    /**
     * Leaves totalCount, mode and selectedPosition unchanged.
     */
    @JvmStatic
    fun reset() {
        enabled = true
        totalSize = 0
        photoGroupInfo = null
        scanResult = null
        downloadResult = null
        recordInfo = null
        cleanedSize = 0
        recommendMap = null
        downloadHolder = null
        otherHolder = null
        currentInfo = null
    }

    @JvmStatic
    fun isReady(): Boolean {
        // False while any of the four results is null, for example right after reset.
        return photoGroupInfo != null && scanResult != null && downloadResult != null && recordInfo != null
    }
}
