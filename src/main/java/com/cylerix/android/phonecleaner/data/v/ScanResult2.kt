/*
 * Gathers scan findings into seven mutable collections of files, path-string groups and file
 * groups, each starting empty; isEmpty reports whether all are still empty.
 */
package com.cylerix.android.phonecleaner.data.v

import java.io.File

/**
 * 扫描结果
 */
class ScanResult2 {
    var largeFiles = arrayListOf<File>()

    var tempFiles = arrayListOf<File>()

    var duplicateNameGroups = hashMapOf<String, ArrayList<String>>()

    var emptyFolders = arrayListOf<File>()

    var similarNameGroups = hashMapOf<String, ArrayList<String>>()

    var residualFiles = arrayListOf<File>()

    var fileGroups = arrayListOf<FileGroup>()

    /**
     * Checks only sizes, so a map key holding an empty list, or a FileGroup with no files, still
     * counts as content.
     */
    fun isEmpty(): Boolean {
        return largeFiles.size == 0 &&
                tempFiles.size == 0 &&
                duplicateNameGroups.size == 0 &&
                emptyFolders.size == 0 &&
                similarNameGroups.size == 0 &&
                residualFiles.size == 0 &&
                fileGroups.size == 0
    }
}
