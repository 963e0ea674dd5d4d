/*
 * Runs photo scans off the calling thread on a shared five-thread pool. scheduleDataSave fills the
 * lists in DuplicateFileCache from several PhotoScanner scans, while scheduleSimilarSave stores
 * similar-image groups as JSON under "similar_data" in KvStore. Each job has a volatile flag that
 * makes a new request return at once while that job is running.
 */
package com.cylerix.android.phonecleaner.util

import com.cylerix.android.phonecleaner.data.DuplicateFileCache
import com.cylerix.android.phonecleaner.data.SimilarFileData
import com.pelrivik.android.base.utils.KvStore
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object DataPreloader {

    @Volatile
    private var similarSaving = false
    @Volatile
    private var dataSaving = false

    /** 5 条后台线程保存缓存 */
    private val saveExecutor: ExecutorService = Executors.newFixedThreadPool(5)

    @JvmStatic
    fun scheduleDataSave() {
        // The flag is set only once the task starts on a pool thread, so it blocks new submissions
        // while a scan is actually in progress.
        if (dataSaving) return
        try {
            // The catch blocks below cover only submission to the pool; exceptions thrown inside
            // the task happen on the pool thread and do not reach them.
            saveExecutor.execute {
                dataSaving = true
                // The five scans run one after another and each list is replaced as soon as its
                // scan finishes, so a reader during the run can see new and old lists together.
                DuplicateFileCache.apply {
                    otherScreenshots = PhotoScanner.findScreenshots()
                    fileList = PhotoScanner.findLargeImages()
                    otherFileList = PhotoScanner.findImagesInCustomPaths()
                    compressImageList = PhotoScanner.findThumbnails()
                    pathGroups = PhotoScanner.findDuplicateCameraPhotos()
                }
                dataSaving = false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /** 调度保存相似图片缓存 */
    @JvmStatic
    fun scheduleSimilarSave() {
        if (similarSaving) return
        try {
            saveExecutor.execute { saveSimilarData() }
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }
    }

    /** 保存相似图片缓存 */
    private fun saveSimilarData() {
        similarSaving = true
        val result = PhotoScanner.findSimilarImages()
        KvStore.getInstance().putString(
            "similar_data",
            GsonUtils.toJson(SimilarFileData().apply {
                groups = result
            })
        )
        similarSaving = false
    }
}
