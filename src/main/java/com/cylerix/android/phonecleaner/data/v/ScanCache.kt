package com.cylerix.android.phonecleaner.data.v

import com.cylerix.android.phonecleaner.bean.Media
import com.cylerix.android.phonecleaner.ui.depthclean.downloadclear.DownloadScanner

/**
 * 中转
 */
object ScanCache {
    /**
     * Process-wide singleton for passing scan data between screens. Every field starts null and
     * keeps its value until reassigned, so readers must handle null.
     */
    var scanResult: ScanResult2? = null

    var selectedPaths: ArrayList<String>? = null

    var pathGroups: HashMap<String, ArrayList<String>>? = null

    var lastScanResult: ScanResult2? = null

    var cachedScanResult: ScanResult2? = null

    var videoList: ArrayList<Media>? = null

    var audioList: ArrayList<Media>? = null

    var mediaSnapshot: List<Media>? = null

    var mediaResults: ArrayList<Media>? = null

    var downloadClearCurrent: DownloadScanner? = null

    var downloadClearPending: DownloadScanner? = null
}
