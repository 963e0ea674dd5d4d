/*
 * Holds one process-wide list of large-file groups, so a later scan in LargeFilePresenter can
 * reuse it instead of walking storage. updateGroups replaces the list with the given groups and
 * clears their selection, unless clearAndSkip has set skipUpdate. removeChildByPath drops a path's
 * entries from every group.
 */
package com.cylerix.android.phonecleaner.ui.largefile

import com.cylerix.android.phonecleaner.data.model.TrashChild
import com.cylerix.android.phonecleaner.data.model.TrashGroup
import java.io.File

object LargeFileTrashCache {

    private val largeFileTrashGroupList = ArrayList<TrashGroup>()
    private var skipUpdate = false

    @JvmStatic
    fun getTrashGroupList(): ArrayList<TrashGroup> {
        // Returns the cached list itself, so callers that change it change the cache.
        return largeFileTrashGroupList
    }

    @JvmStatic
    fun setSkipUpdate(value: Boolean) {
        skipUpdate = value
    }

    @JvmStatic
    fun clearAndSkip() {
        skipUpdate = true
        largeFileTrashGroupList.clear()
    }

    @JvmStatic
    fun updateGroups(list: List<TrashGroup>) {
        // While skipUpdate is set, the call does nothing and the cache keeps its current contents.
        if (skipUpdate) return
        largeFileTrashGroupList.clear()
        largeFileTrashGroupList.addAll(list)
        // 在保存时重置选中状态（全部改为未选中）
        for (group in largeFileTrashGroupList) {
            group.chooseSize = 0
            group.setExpand(false)
            group.setChecked(false)
            val children = group.childList
            if (children != null) {
                for (child in children) {
                    child.isSelect = false
                    child.setSelect(false)
                }
            }
        }
    }

    @JvmStatic
    fun removeChildByPath(path: String) {
        if (largeFileTrashGroupList.isEmpty()) {
            return
        }
        val file = File(path)
        // Acts only while the file still exists and exceeds 10 MiB. Every match in every group is
        // removed and its size taken off that group's total, but the group's chosen size is left
        // unchanged.
        if (file.exists() && file.length() > 10 * 1024 * 1024) {  // 仅处理大文件(>10MB)
            for (group in largeFileTrashGroupList) {
                val children = group.childList ?: continue
                val it = children.iterator()
                while (it.hasNext()) {
                    val item = it.next()
                    if (path == item.path) {
                        // 从分组总大小中减去该文件的大小
                        group.setTotalSize(group.getTotalSize() - item.getSize())
                        it.remove()
                    }
                }
            }
        }
    }
}
