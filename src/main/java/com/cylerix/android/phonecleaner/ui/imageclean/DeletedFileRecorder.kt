/*
 * Keeps one ScanResult2 in a process-wide singleton so screens can share the latest scan result,
 * and removePath edits that result in place after a file is deleted. The object is mutated rather
 * than replaced, so anyone holding the reference from getCleanData sees each removal.
 */
package com.cylerix.android.phonecleaner.ui.imageclean

import com.cylerix.android.phonecleaner.data.v.ScanResult2

object DeletedFileRecorder {
    /**
     * Null until setCleanData is called and again after clearCleanData; removePath does nothing
     * while it is null.
     */
    private var cleanData: ScanResult2? = null

    fun setCleanData(data: ScanResult2?) {
        cleanData = data
    }

    fun getCleanData(): ScanResult2? = cleanData

    fun clearCleanData() {
        cleanData = null
    }

    fun removePath(path: String) {
        val data = cleanData ?: return
        // isEmpty is checked first so an empty result skips all seven passes.
        if (data.isEmpty()) return

        // Each list is scanned to the end instead of stopping at the first hit, so every entry
        // with an equal path is removed; removing through the iterator avoids a
        // ConcurrentModificationException.
        val largeIt = data.largeFiles.iterator()
        while (largeIt.hasNext()) {
            val item = largeIt.next()
            if (path == item.path) {
                largeIt.remove()
            }
        }
        val tempIt = data.tempFiles.iterator()
        while (tempIt.hasNext()) {
            val item = tempIt.next()
            if (path == item.path) {
                tempIt.remove()
            }
        }
        val emptyFolderIt = data.emptyFolders.iterator()
        while (emptyFolderIt.hasNext()) {
            val item = emptyFolderIt.next()
            if (path == item.path) {
                emptyFolderIt.remove()
            }
        }
        val residualIt = data.residualFiles.iterator()
        while (residualIt.hasNext()) {
            val item = residualIt.next()
            if (path == item.path) {
                residualIt.remove()
            }
        }
        // In both name-group maps the values hold plain path strings compared directly; the path
        // is dropped from each group, and a group left empty keeps its map entry.
        val duplicateIt = data.duplicateNameGroups.entries.iterator()
        while (duplicateIt.hasNext()) {
            val item = duplicateIt.next()
            val sonIt = item.value.iterator()
            while (sonIt.hasNext()) {
                val son = sonIt.next()
                if (path == son) {
                    sonIt.remove()
                }
            }
        }
        val similarIt = data.similarNameGroups.entries.iterator()
        while (similarIt.hasNext()) {
            val item = similarIt.next()
            val sonIt = item.value.iterator()
            while (sonIt.hasNext()) {
                val son = sonIt.next()
                if (path == son) {
                    sonIt.remove()
                }
            }
        }
        val groupIt = data.fileGroups.iterator()
        while (groupIt.hasNext()) {
            val item = groupIt.next()
            val sonIt = item.files.iterator()
            while (sonIt.hasNext()) {
                val son = sonIt.next()
                if (path == son.path) {
                    sonIt.remove()
                }
            }
        }
    }
}
