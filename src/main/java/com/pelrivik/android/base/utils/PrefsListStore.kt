/*
 * Stores a list in KvStore as one JSON string per item under key plus index, and the item count
 * under key plus "_array_index". Each save removes the old count's entries first; e.g. saving two
 * items under "tabs" after three removes tabs0 to tabs2, writes tabs0 and tabs1, and stores 2.
 * Null or empty lists only clear.
 */
package com.pelrivik.android.base.utils

import core.base.data.json.utils.JsonUtils

object PrefsListStore {

    fun <T> saveList(key: String, list: List<T>?) {
        try {
            if (list == null || list.isEmpty()) {
                val n: Int = KvStore.getInstance().getIntDefault("${key}_array_index")
                for (i in 0 until n) {
                    KvStore.getInstance().remove("$key$i")
                }
                KvStore.getInstance().putInt("${key}_array_index", 0)
                return
            }
            val n: Int = KvStore.getInstance().getIntDefault("${key}_array_index")
            for (i in 0 until n) {
                KvStore.getInstance().remove("$key$i")
            }
            for (i in list.indices) {
                val item = list[i]
                KvStore.getInstance().putString("$key$i", JsonUtils.getInstance().toJson(item))
            }
            KvStore.getInstance().putInt("${key}_array_index", list.size)
        } catch (e: Exception) {
            // An exception ends the save where it occurs and is printed, not thrown.
            e.printStackTrace()
        }
    }
}
