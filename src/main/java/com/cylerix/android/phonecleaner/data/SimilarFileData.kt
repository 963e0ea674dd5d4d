/*
 * Holds groups of similar file paths. Each assignment to groups also adds their paths to a private
 * set, which is never cleared, so paths from earlier assignments stay in it.
 */
package com.cylerix.android.phonecleaner.data

/**
 * 相似文件的数据类型
 */
class SimilarFileData {
    //扫描出来的相似文件数据, 值表示属于同一组的文件列表
    var groups: HashMap<String, ArrayList<String>> = hashMapOf()
        set(value) {
            field = value
            value.forEach {
                it.value.forEach { filePath ->
                    pathSet.add(filePath)
                }
            }
        }

    //所有文件路径的集合
    private val pathSet: HashSet<String> = hashSetOf()
}
