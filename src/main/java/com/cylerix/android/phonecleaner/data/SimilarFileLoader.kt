/*
 * Loads similar-file groups saved as JSON under "similar_data". It drops paths whose files are
 * gone, then removes every group left with one member or none. A null parse result yields a new
 * empty map.
 */
package com.cylerix.android.phonecleaner.data

import com.cylerix.android.phonecleaner.util.GsonUtils
import com.pelrivik.android.base.utils.KvStore
import java.io.File

object SimilarFileLoader {

    // 加载相似文件，自动过滤已被删除的文件
    fun loadSimilarFiles(): HashMap<String, ArrayList<String>> {
        val data = KvStore.getInstance().getString("similar_data", "")
        val similarFileData = GsonUtils.fromJson(SimilarFileData::class.java, data)
        similarFileData?.groups?.let { groups ->
            val invalidItem = HashMap<String, String>()

            //取出已被删除的文件
            val copy = HashMap<String, ArrayList<String>>()
            // This is a shallow copy, so both maps share the same lists and removing a path
            // through either map shortens both. The copy exists so that groups can lose keys in
            // the last loop while copy is being iterated.
            copy.putAll(groups)
            copy.forEach {
                it.value.forEach { filePath ->
                    if (!File(filePath).exists()) {
                        invalidItem[filePath] = it.key
                    }
                }
            }
            //移除这部分文件后可能会导致某些组内只有1个项，这个时候该组也应该移除
            invalidItem.forEach {
                // A null group is skipped by the safe calls. The second remove works on the same
                // list, so it changes nothing once the first remove has run.
                groups[it.value].apply {
                    this?.remove(it.key)
                    copy[it.value].apply {
                        this?.remove(it.key)
                    }
                }
            }
            //剔除无效分组
            copy.forEach { item ->
                val groupKey = item.key
                val groupItemCount = item.value.size
                // Example: a group of three paths with two deleted now has size 1, so it is
                // removed from groups.
                if (groupItemCount <= 1) {
                    groups.remove(groupKey)
                }
            }
        }
        return similarFileData?.groups ?: hashMapOf()
    }

}
