package com.cylerix.android.phonecleaner.ui.largefile

import com.cylerix.android.phonecleaner.data.model.TrashGroup

/**
 * Keeps the large-file groups of LargeFileCleanActivity while the activity is recreated (they are
 * too big for its Bundle). The screen marks the cache not valid when it opens.
 */
object LargeFileCache {
    private var savedGroups: MutableList<TrashGroup>? = null
    private var cacheValid = false

    @JvmStatic
    fun setCacheValid(valid: Boolean) {
        cacheValid = valid
    }

    @JvmStatic
    fun saveGroups(groups: List<*>) {
        savedGroups = groups.filterIsInstance<TrashGroup>().toMutableList()
        cacheValid = true
    }

    /** A copy of the saved groups, so that clearing it leaves a list handed on untouched. */
    @JvmStatic
    fun getSavedGroups(): MutableList<TrashGroup>? = savedGroups?.let { ArrayList(it) }

    /** Files were restored or deleted elsewhere: the saved and the scanned groups no longer match the disk. */
    @JvmStatic
    fun clear() {
        savedGroups = null
        cacheValid = false
        LargeFileTrashCache.clearAndSkip()
    }
}
