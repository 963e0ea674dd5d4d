/*
 * Process-wide mutable holder for several file lists and a map of path groups, which any caller
 * can read or replace. removeMissingFiles prunes paths whose files no longer exist from a group
 * map in place, and keeps groups that end up empty.
 */
package com.cylerix.android.phonecleaner.data

import java.io.File

object DuplicateFileCache {

    var fileList: ArrayList<File> = arrayListOf()
    var otherScreenshots: ArrayList<File> = arrayListOf()
    var otherFileList: ArrayList<File> = arrayListOf()
    var compressImageList: ArrayList<File> = arrayListOf()
    var pathGroups: HashMap<String, ArrayList<String>> = hashMapOf()

    /**过滤不存在的(已经删除的)文件*/
    fun removeMissingFiles(mapData: HashMap<String, ArrayList<String>>) {
        // Maps each missing path to its group key. Removal happens in a second loop because
        // removing from a list while iterating over it would throw
        // ConcurrentModificationException.
        val invalidItem = HashMap<String, String>()
        for ((groupKey, value) in mapData) {
            for (key in value) {
                if (!File(key).exists()) {
                    invalidItem[key] = groupKey
                }
            }
        }
        for (itemEntry in invalidItem) {
            val data = mapData[itemEntry.value]
            data?.remove(itemEntry.key)
        }
    }

}
