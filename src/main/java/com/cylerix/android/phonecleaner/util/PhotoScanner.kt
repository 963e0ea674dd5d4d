/*
 * Collects photo sets on external storage for cleanup: groups of near-identical camera images,
 * exact duplicates by MD5, large images, small images under DCIM, screenshots and thumbnails. Each
 * public entry point calls a private recursive walker or TrashScanner2. Most walkers catch their
 * own errors and return whatever they had gathered, so a partial result looks like a normal one.
 * Grouped results are maps from a hash string to absolute paths, and the two grouping entry points
 * drop groups holding a single path before returning.
 */
package com.cylerix.android.phonecleaner.util

import android.text.TextUtils
import com.cylerix.android.phonecleaner.constants.StoragePaths
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.common.AppConstants
import com.pelrivik.android.base.utils.Md5Utils
import java.io.File

object PhotoScanner {

    @JvmStatic
    fun findSimilarImages(): HashMap<String, ArrayList<String>> {
        var groupList: HashMap<String, ArrayList<String>>? = null
        try {
            // The hasher lookup in groupSimilarImages runs outside that method's own try, so a
            // failure there is caught here and yields an empty map.
            groupList = groupSimilarImages(StoragePaths.cameraDir)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        if (groupList == null) return HashMap()
        // 过滤到只有一个图片的无用记录
        val iterator = groupList.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            if (entry.value.size == 1) {
                iterator.remove()
            }
        }
        return groupList
    }

    @JvmStatic
    fun findImagesInCustomPaths(): ArrayList<File> {
        return try {
            // Only images for which BitmapUtil.isSmallImage returns true are kept.
            collectImageFiles(StoragePaths.dcimDir)
        } catch (e: Throwable) {
            e.printStackTrace()
            ArrayList()
        }
    }

    @JvmStatic
    fun findDuplicateCameraPhotos(): HashMap<String, ArrayList<String>> {
        // This call sits outside the try, but groupDuplicateCameraImages catches its own errors.
        val groupList = groupDuplicateCameraImages(AppConstants.externalStoragePath)
        try {
            // 过滤到只有一个图片的无用记录
            val iterator = groupList.entries.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next()
                if (entry.value.size == 1) {
                    iterator.remove()
                }
            }
        } catch (ignored: Throwable) {
        }
        return groupList
    }

    @JvmStatic
    fun findLargeImages(): ArrayList<File> {
        return collectLargeImages(AppConstants.externalStoragePath)
    }

    @JvmStatic
    fun findScreenshots(): ArrayList<File> {
        try {
            // Pictures/Screenshots is read only when DCIM/Screenshots yields no files, so the
            // result never mixes both folders.
            var list = TrashScanner2.listFilesRecursive(
                AppConstants.externalStoragePath + "/DCIM/Screenshots"
            )
            if (list.size == 0) {
                list = TrashScanner2.listFilesRecursive(
                    AppConstants.externalStoragePath + "/Pictures/Screenshots"
                )
            }
            return list
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return ArrayList()
    }

    @JvmStatic
    fun findThumbnails(): ArrayList<File> {
        // Unlike findScreenshots, this has no catch, so errors from listFilesRecursive reach the
        // caller.
        return TrashScanner2.listFilesRecursive(
            AppConstants.externalStoragePath + "/DCIM/.thumbnails"
        )
    }

    /**
     * Only files inside a directory whose lowercase name contains image, img or camera are
     * checked, and such a directory's subfolders are not entered. Every other directory is
     * recursed into, and loose files at any level are never collected. Example:
     * root/DCIM/Camera/a.jpg of 6291456 bytes: DCIM matches no word and is recursed, Camera
     * matches, and 6291456 > 5242880, so a.jpg is added.
     */
    private fun collectLargeImages(path: String): ArrayList<File> {
        val list = ArrayList<File>()
        try {
            val inputFile = File(path)
            if (!inputFile.exists()) {
                return list
            }
            val files = inputFile.listFiles()
            if (files != null) {
                for (i in files.indices) {
                    val childFile = files[i]
                    // Entries that startsWithNonEmpty reports as starting with a dot are skipped,
                    // which keeps hidden folders out of the walk.
                    if (!NotificationUtils.startsWithNonEmpty(childFile.name, ".")) {
                        if (files[i].isDirectory) {
                            if (childFile.name.lowercase().contains("image")
                                || childFile.name.lowercase().contains("img")
                                || childFile.name.lowercase().contains("camera")
                            ) {
                                val fileList = childFile.listFiles() ?: continue
                                for (imageFile in fileList) {
                                    // The suffix test is case-sensitive and needs no dot, so
                                    // "A.JPG" is missed while "xjpg" matches.
                                    val endWith = (imageFile.name.endsWith("jpeg") || imageFile.name.endsWith("jpg") || imageFile.name.endsWith("png"))
                                    // 大于 5MB 的图片
                                    if (endWith && (TrashScanner2.getInstance().fileLength(imageFile) > 5242880L)) {
                                        list.add(imageFile)
                                    }
                                }
                            } else {
                                list.addAll(collectLargeImages(childFile.absolutePath))
                            }
                        }
                    }
                }
            }
        } catch (ignored: Throwable) {
            try {
                ignored.printStackTrace()
            } catch (ignored1: Throwable) {
                ignored1.printStackTrace()
            }
        }

        return list
    }

    /**
     * Unlike the other walkers, this one enters every directory, hidden ones included, and checks
     * files at every depth.
     */
    private fun collectImageFiles(path: String): ArrayList<File> {
        val list = ArrayList<File>()
        try {
            val inputFile = File(path)
            if (!inputFile.exists()) {
                return list
            }
            val files = inputFile.listFiles()
            if (files != null) {
                for (i in files.indices) {
                    val childFile = files[i]
                    if (childFile.isDirectory) {
                        list.addAll(collectImageFiles(childFile.absolutePath))
                    } else {
                        val endWith = (childFile.name.endsWith("jpeg") || childFile.name.endsWith("jpg") || childFile.name.endsWith("png"))
                        if (endWith) {
                            if (BitmapUtil.isSmallImage(childFile)) {
                                list.add(childFile)
                            }
                        }
                    }
                }
            }
        } catch (ignored: Throwable) {
            ignored.printStackTrace()
        }

        return list
    }

    /**
     * Walks like collectLargeImages but only reads directories whose name contains camera, keying
     * each image by its MD5. Results from other subtrees are merged by key, so equal files in
     * different camera folders share one list.
     */
    private fun groupDuplicateCameraImages(path: String): HashMap<String, ArrayList<String>> {
        val duplicateHashGroup = HashMap<String, ArrayList<String>>()
        try {
            val inputFile = File(path)
            if (!inputFile.exists()) {
                return duplicateHashGroup
            }
            val files = inputFile.listFiles()
            if (files != null) {
                for (i in files.indices) {
                    val childFile = files[i]
                    if (!NotificationUtils.startsWithNonEmpty(childFile.name, ".")) {
                        if (childFile.isDirectory) {
                            if (childFile.name.lowercase().contains("camera")) {
                                val fileList = childFile.listFiles() ?: continue
                                for (imageFile in fileList) {
                                    val endWith = (imageFile.name.endsWith("jpeg") || imageFile.name.endsWith("jpg") || imageFile.name.endsWith("png"))
                                    if (endWith) {
                                        // Keys are unique, so at most one entry matches; e.g.
                                        // a.jpg and b.jpg with the same MD5 end up in one list of
                                        // two paths.
                                        val hash = Md5Utils.getFileMd5(imageFile)
                                        var isNotEmpty = false
                                        val iterator = duplicateHashGroup.entries.iterator()
                                        while (iterator.hasNext()) {
                                            val entry = iterator.next()
                                            val hashItem = entry.key
                                            val groupPaths = entry.value
                                            if (hashItem == hash) {
                                                groupPaths.add(imageFile.absolutePath)
                                                isNotEmpty = true
                                            }
                                        }

                                        if (!isNotEmpty) {
                                            val newGroup = ArrayList<String>()
                                            newGroup.add(imageFile.absolutePath)
                                            duplicateHashGroup[hash] = newGroup
                                        }
                                    }
                                }
                            } else {
                                // Subtree groups are merged per hash, so for an equal hash the
                                // lists are combined.
                                for ((subHash, subList) in groupDuplicateCameraImages(childFile.absolutePath)) {
                                    duplicateHashGroup.getOrPut(subHash) { ArrayList() }.addAll(subList)
                                }
                            }
                        }
                    }
                }
            }
        } catch (ignored: Throwable) {
            try {
                ignored.printStackTrace()
            } catch (ignored1: Throwable) {
                ignored1.printStackTrace()
            }
        }
        return duplicateHashGroup
    }

    /**
     * Reads only the direct children of path, with no recursion. Files are bucketed by the day key
     * of their modification time, but all buckets feed one similarHashGroup. An image is therefore
     * compared with groups from every bucket processed before it, and buckets come in HashMap
     * order. Bucketing mainly limits how much work an OutOfMemoryError discards.
     */
    private fun groupSimilarImages(path: String): HashMap<String, ArrayList<String>> {
        // The first hasher is taken; a null or a failed cast throws before the try and reaches
        // findSimilarImages' catch.
        val fileHasher = HashAlgorithms.getHashers()[0]!! as FileHasher
        val similarHashGroup = HashMap<String, ArrayList<String>>()
        // Maps each hashed path to its hash so group members can be compared without hashing their
        // files again.
        val hashList = HashMap<String, String>()
        try {
            val inputFile = File(path)
            if (!inputFile.exists()) {
                return similarHashGroup
            }
            val files = inputFile.listFiles() ?: return HashMap()
            // 按修改日期分组
            val fileCache = HashMap<String, ArrayList<File>>()
            for (i in files.indices) {
                val childFile = files[i]
                // lastModified is in milliseconds, divided down to seconds for getDayKey.
                val dayFlag = AdHelper.getDayKey(childFile.lastModified() / 1000)
                var cache = fileCache.get(dayFlag)
                if (cache == null) {
                    cache = ArrayList()
                    fileCache[dayFlag] = cache
                }
                cache.add(childFile)
            }
            for ((key, value) in fileCache) {
                try {
                    for (imageFile in value) {
                        HashAlgorithms.getTag()
                        if (imageFile.isDirectory) {
                            continue
                        }

                        val endWith = (imageFile.name.endsWith("jpeg") || imageFile.name.endsWith("jpg") || imageFile.name.endsWith("png"))
                        if (endWith) {
                            try {
                                val hash = fileHasher.computeHash(imageFile.absolutePath)
                                // The hash is stored before the empty check, but an image with an
                                // empty hash joins no group and starts none.
                                hashList[imageFile.absolutePath] = hash
                                if (TextUtils.isEmpty(hash)) {
                                    continue
                                }
                                var isNotEmpty = false
                                val iterator = similarHashGroup.entries.iterator()
                                while (iterator.hasNext()) {
                                    val entry = iterator.next()
                                    val hashItem = entry.key
                                    val fileList = entry.value
                                    // An image joins a group only if it is within Hamming distance
                                    // 8 of every member. It can join several groups, and it starts
                                    // a new group keyed by its own hash only when it joins none.
                                    // Example: with groups {A} and {B}, an image at distance 3
                                    // from A and 10 from B joins only A's group.
                                    var isNear = true
                                    for (header in fileList) {
                                        try {
                                            // Every member path had its hash stored in hashList
                                            // before it joined a group, so the lookup is present.
                                            if (HammingUtils.hammingDistance(hash, hashList[header]!!) > 8) {
                                                isNear = false
                                            }
                                        } catch (ignored: OutOfMemoryError) {
                                            ignored.printStackTrace()
                                        }
                                    }
                                    if (isNear) {
                                        fileList.add(imageFile.absolutePath)
                                        isNotEmpty = true
                                    }
                                }
                                // An image near no group becomes the first member of a new one.
                                if (!isNotEmpty) {
                                    val list = ArrayList<String>()
                                    list.add(imageFile.absolutePath)
                                    similarHashGroup[hash] = list
                                }
                            } catch (ignored: OutOfMemoryError) {
                                ignored.printStackTrace()
                            }
                        }
                    }
                } catch (ignored: OutOfMemoryError) {
                    // 内存不足时跳过当天剩余的文件
                }
            }
        } catch (ignored: Throwable) {
            ignored.printStackTrace()
        }
        return similarHashGroup
    }

}
