/*
 * Measures download throughput by fetching a test file and reporting rates in bytes per second to
 * a SpeedTestListener. startDownload enqueues a request and stores its key in requestId. The
 * shared callback then does the work: onStart resets the counters, onProgress samples the rate at
 * most every 500 ms and ends the test after 10 seconds, and onFinish reports the result, retries
 * the next address on failure and deletes the file. speedLimit holds the running peak across all
 * of these.
 */
package com.cylerix.android.wifi.util

import android.content.Context
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.utils.KvStore
import lib.common.net.core.state.NetworkChecker as NetworkUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.TimeUnit

class SpeedTester(
    context: Context?,
    mOnSpeedCallBack: SpeedTestListener
) {
    /**
     * Byte count at the last sample; onProgress subtracts it from the new count to get one
     * interval's bytes.
     */
    var totalBytes: Long = 0
    var previousBytes: Long = 0
    var startTime: Long = 0
    /**
     * resetState zeroes this, so the first progress event after a start always passes the 500 ms
     * gate.
     */
    var lastUpdateTime: Long = 0

    /**
     * When this is null or empty, progress events are ignored and cancelDownload does nothing.
     */
    var requestId: String? = null

    /**
     * Only ever raised, and resetState leaves it alone, so the peak spans every run on this
     * instance.
     */
    var speedLimit: Long = 0

    var context: Context? = context ?: AppContext.getInstance().getContext()

    /**
     * At each sample, onPeakSpeed (only on a new peak) fires before onSpeedProgress; at the end,
     * onFinalSpeed, onAverageSpeed and onFinished fire in that order with one value.
     */
    interface SpeedTestListener {
        fun onSpeedProgress(bytesPerSecond: Long)
        fun onFinished()
        fun onAverageSpeed(bytesPerSecond: Long)
        fun onFinalSpeed(bytesPerSecond: Long)
        fun onPeakSpeed(bytesPerSecond: Long)
    }

    private val downloadCallback: FileDownloader.DownloadListener<Any> =
        object : FileDownloader.DownloadListenerAdapter<Any>() {
            override fun onStart(
                downloadRequest: FileDownloader.DownloadRequest<Any>?,
                contentLength: Long,
                currentLength: Long
            ): Boolean {
                resetState()
                return true
            }

            override fun onProgress(
                downloadRequest: FileDownloader.DownloadRequest<Any>,
                contentLength: Long,
                currentLength: Long,
                downloadedBytes: Long
            ) {
                if (AdHelper.isEmpty(requestId)){
                    return
                }
                // Example: 1,000,000 new bytes over 500 ms gives 1,000,000 / 500 = 2000, times
                // 1000 = 2,000,000 bytes per second; Long division drops any remainder before
                // scaling.
                if (System.currentTimeMillis() - lastUpdateTime >= 500) {
                    // Calculate speed
                    val fractionDownloaded: Long =
                        downloadedBytes - totalBytes

                    // Calculate differences
                    val timeElapsed: Long = System.currentTimeMillis() - lastUpdateTime

                    // Speed
                    val speed: Long = (fractionDownloaded / timeElapsed) * 1000


                    // Update values
                    totalBytes = downloadedBytes
                    previousBytes = contentLength
                    lastUpdateTime = System.currentTimeMillis()
                    if (speedLimit < speed) {
                        speedLimit = speed
                        mOnSpeedCallBack.onPeakSpeed(speed)
                    }
                    // Call listener
                    mOnSpeedCallBack.onSpeedProgress(speed)


                    // Check time
                    val totalTime: Long = System.currentTimeMillis() - startTime
                    // Ten seconds after onStart, the test reports the overall average and cancels
                    // its own request; a cancelled finish then only deletes the file.
                    if (totalTime > TimeUnit.SECONDS.toMillis(10)) { // 10 seconds
                        var averageSpeed: Long = 0
                        if (0L != totalTime && 0L != totalBytes) {
                            averageSpeed = (totalBytes / totalTime) * 1000
                        }
                        if (speedLimit < averageSpeed) {
                            speedLimit = averageSpeed
                        }
                        mOnSpeedCallBack.onFinalSpeed(averageSpeed)
                        mOnSpeedCallBack.onAverageSpeed(averageSpeed)
                        mOnSpeedCallBack.onFinished()
                        // Cancel download
                        cancelDownload()
                    }
                }
            }

            override fun onFinish(
                downloadRequest: FileDownloader.DownloadRequest<Any>,
                success: Boolean,
                error: Throwable?,
                cancelled: Boolean
            ) {
                // Cleared first, only for the current request, so late progress events are ignored,
                // and so a retry through startDownload does not cancel this finished request.
                if (downloadRequest.key == requestId) {
                    requestId = null
                }
                val downloadFile: File? = downloadRequest.file
                // A cancelled request sends no callbacks and only removes its file.
                if (cancelled) {
                    deleteFileAsync(downloadFile)
                    return
                }
                // A failure while the network is up moves to the next address, and returning here
                // holds back the final callbacks until that attempt ends.
                if (!success) {
                    if (NetworkUtils.isNetworkAvailable(this@SpeedTester.context)) {
                        // 换一个地址再试试
                        if (tryNextUrl(downloadRequest)) return
                    }
                }
                val diff: Long = System.currentTimeMillis() - startTime
                var speed: Long = 0
                var fileExists = false
                if (success && downloadFile != null) {
                    try {
                        if (downloadFile.exists()) {
                            fileExists = true
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // A saved file is rated by its content length over the whole time. Otherwise the
                // bytes counted at the last sample are used, and the speed is zero if no time or
                // bytes were counted.
                if (fileExists) {
                    speed = (previousBytes / diff) * 1000
                } else if (0L != diff && 0L != totalBytes) {
                    speed =(totalBytes / diff ) * 1000
                }
                if (speedLimit < speed) {
                    speedLimit = speed
                    mOnSpeedCallBack.onPeakSpeed(speed)
                }
                mOnSpeedCallBack.onFinalSpeed(speed)
                mOnSpeedCallBack.onAverageSpeed(speed)
                mOnSpeedCallBack.onFinished()


                deleteFileAsync(downloadFile)
            }
        }

    private fun resetState() {
        totalBytes = 0
        previousBytes = 0
        startTime = System.currentTimeMillis()
        lastUpdateTime = 0
    }

    /**
     * next is bumped before the match, so a match at index 0 starts index 1. The last address, or
     * one missing from the list, returns false and is not retried.
     */
    private fun tryNextUrl(downloadRequest: FileDownloader.DownloadRequest<Any>): Boolean {
        var next = 0
        for (url in TEST_URLS) {
            next++
            if (url == downloadRequest.url) {
                if (next < TEST_URLS.size) {
                    startDownload(TEST_URLS.get(next))
                    return true
                }
            }
        }
        return false
    }

    /**
     * Runs the delete on an IO thread; errors are printed and swallowed, and the emitted item only
     * completes the chain.
     */
    private fun deleteFileAsync(downloadFile: File?) {
        Observable
            .create<Any> { emitter ->
                try {
                    if (downloadFile != null) {
                        downloadFile.delete()
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                emitter.onNext("")
                emitter.onComplete()
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ }) { throwable: Throwable ->
                // 异常处理
                throwable?.message
            }
    }

    fun cancelDownload() {
        if (AdHelper.isNotEmpty(requestId)){
            FileDownloader.cancel(requestId)
        }
    }

    /**
     * Cancels any running request first and uses the second address when the given one is null or
     * empty. The key is the current time in milliseconds, and every run writes the same cache file
     * with resume off.
     */
    fun startDownload(url: String? = TEST_URLS[0]) {
        cancelDownload()
        var fileUrl:String? = url
        if (AdHelper.isEmpty(fileUrl)){
            fileUrl = TEST_URLS[1]
        }
        val downloadRequest = FileDownloader.DownloadRequest<Any>()
        requestId = System.currentTimeMillis().toString()
        downloadRequest.key = requestId
        downloadRequest.url = fileUrl
        downloadRequest.file = File(context?.cacheDir?.absolutePath + File.separator + "speedTestDownload.data")
        downloadRequest.allowResume = false
        FileDownloader.enqueue(downloadRequest, downloadCallback)
    }

    /**
     * Before any nonzero peak, this falls back to a stored value keyed by the current network
     * name, or 0 if none is stored.
     */
    fun getMaxSpeedLimit(): Long {
        return if (0L == speedLimit) {
            KvStore.getInstance().getLong("wifi_max_speed" + WifiHelper().getSsid(), 0)
        } else {
            speedLimit
        }
    }

    companion object {
        /**
         * A system property that replaces the test files below with others (comma-separated
         * addresses), such as a file server on this machine; read at each test.
         */
        const val TEST_URLS_PROPERTY = "speedtest.urls"

        /**
         * Read again at each access: a set property is split on commas with no trimming, and
         * otherwise the built-in list is used.
         */
        private val TEST_URLS: ArrayList<String> get() = System.getProperty(TEST_URLS_PROPERTY)?.split(",")?.let { ArrayList(it) } ?: arrayListOf(
            "https://c4.etrality.com/testdata/speedspot2500x2500.jpg",
            "https://test2.fibertelecom.it/5GB.zip",
            "https://speed.hetzner.de/1GB.bin",
            "https://www.leaseweb.com/platform/network",
            "https://speed.hetzner.de/10GB.bin"
            )
    }
}
