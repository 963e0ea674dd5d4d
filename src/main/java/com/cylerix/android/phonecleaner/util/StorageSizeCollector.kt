/*
 * Estimates the storage used by installed apps, DCIM images and videos, and returns the three
 * totals in a StorageInfo. App size is measured in one of two ways, depending on whether usage
 * permissions are missing. Images come from a file scan and videos from MediaStore. Each total is
 * kept in an object field before being copied into the result. Throwables in the app and video
 * passes are caught and not reported.
 */
package com.cylerix.android.phonecleaner.util

import android.content.ContentResolver
import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.provider.MediaStore
import android.text.TextUtils
import com.cylerix.android.phonecleaner.constants.StoragePaths
import com.cylerix.android.phonecleaner.ui.filerecovery.util.FileScanner
import com.pelrivik.android.base.common.AppConstants
import com.pelrivik.android.base.utils.DeviceUtils
import java.io.File

object StorageSizeCollector {
    private val TAG = this.javaClass.getName()
    /**
     * These hold the totals from the latest call, and each call to collectStorageInfo overwrites
     * them.
     */
    private var appSizeTotal: Long = 0
    private var imageSize: Long = 0
    private var videoSize: Long = 0

    fun collectStorageInfo(context: Context): StorageInfo {
        var t = System.currentTimeMillis()
        // An empty list selects the per-app size query. Any missing permission switches to APK
        // file lengths, plus a walk of the Android data directory.
        val missingPermissions: MutableList<String> =
            PermissionHelper2.getMissingUsagePermissions(context)
        var appSize = 0L
        // A Throwable anywhere in the package loop ends it, and the sum reached so far is kept.
        try {
            val pm = context.packageManager
            // GET_UNINSTALLED_PACKAGES also lists packages that were removed with their data kept.
            val packageInfoList = pm?.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES)
            packageInfoList?.forEach {
                val flag = it.applicationInfo.flags
                var sourceDir = it?.applicationInfo?.sourceDir
                if (TextUtils.isEmpty(sourceDir)) {
                    return@forEach
                }
                var size = 0L
                if (missingPermissions.size == 0) {
                    // Bit 1 is ApplicationInfo.FLAG_SYSTEM. System apps are skipped only on this
                    // permitted path, while the fallback path counts their APKs.
                    if (flag and 1 > 0) {
                        // 系统预安装应用
                        return@forEach
                    }
                    var appSizeInfo = DeviceUtils.getAppSizeInfo(context, it.packageName)
                    // Cache size, data size and code size all go into the same total.
                    appSize += appSizeInfo.cacheSize
                    appSize += appSizeInfo.dataSize
                    size = appSizeInfo.appSize
                } else {
                    // This takes only the APK file length. Data is covered by the directory walk
                    // after the loop.
                    size = File(sourceDir).length()
                }
                appSize += size

            }

        } catch (e: Throwable) {
        }
        if (missingPermissions.size != 0) {
            // 缺少权限时，额外累加数据目录大小
            appSize += computeDirectorySize(File(AppConstants.androidDataPath))
        }
        appSizeTotal = appSize

        val imageFiles = FileScanner.scanFiles(StoragePaths.dcimDir)
        val imagePaths: ArrayList<String> = ArrayList<String>()
        for (file in imageFiles) {
            // The suffix match is case-sensitive, so names ending in ".JPG" or ".PNG" are not
            // counted.
            if (file.name.endsWith(".jpg") || file.name.endsWith(".png")) {
                imagePaths.add(file.absolutePath)
            }
        }
        var innerImageSize: Long = 0
        for (imagePath in imagePaths) {
            innerImageSize += File(imagePath).length()
        }
        imageSize = innerImageSize

        try {
            val uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            val resolver: ContentResolver? = context.contentResolver
            var cursorVideo: Cursor? = null
            if (resolver != null) {
                cursorVideo = resolver.query(uri, null, null, null, MediaStore.Video.Media.DATE_MODIFIED)
            }
            var videoSizeInner:Long = 0
            if (cursorVideo != null) {
                while (cursorVideo.moveToNext()) {
                    // The DATA column holds the file path. Empty paths are skipped, and so are
                    // files of length 0, which File.length also reports for a missing file.
                    var path: String? = cursorVideo.getString(cursorVideo.getColumnIndex(MediaStore.Video.Media.DATA))
                    if (TextUtils.isEmpty(path)) {
                        continue
                    }
                    var file = File(path)
                    if (file.length() == 0L) {
                        continue
                    }
                    videoSizeInner = videoSizeInner + file.length()

                }
            }
            videoSize = videoSizeInner
            cursorVideo?.close()
        } catch (e: Throwable) {
        }

        t = System.currentTimeMillis() - t

        var info = StorageInfo()
        info.appSize = appSizeTotal
        info.videoSize = videoSize
        info.imageSize = imageSize


        return info
    }

    /**
     * File.length values here are in bytes. appSize also includes the figures from
     * DeviceUtils.getAppSizeInfo.
     */
    class StorageInfo{
        var appSize:Long = 0
        var videoSize:Long = 0
        var imageSize:Long = 0
    }

    /**
     * Recursively sums file lengths under a directory. A path that can't be listed as a directory
     * yields 0. A Throwable ends the loop at that level and returns its partial sum to the parent,
     * which goes on with its remaining entries.
     */
    private fun computeDirectorySize(file: File): Long {
        var retSize: Long = 0
        try {
            val files = file.listFiles()
            if (files == null) return retSize
            val len = files.size
            for (i in 0 until len) {
                if (files[i].isDirectory()) {
                    retSize = retSize + computeDirectorySize(files[i])
                } else {
                    retSize = retSize + files[i].length()
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return retSize
    }
}
