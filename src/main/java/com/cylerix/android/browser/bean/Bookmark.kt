/*
 * Bookmark record whose equality ignores the isCheck selection flag.
 */
package com.cylerix.android.browser.bean

import com.pelrivik.android.base.BaseLocalModel

data class Bookmark(
    var title: String?,
    var url: String?,
    var icon: String?,
    var isCheck: Boolean? = false) : BaseLocalModel() {

    /**
     * Compares only title, url and icon, so a checked copy and an unchecked copy of one bookmark
     * are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as Bookmark
        if (title != other.title) return false
        if (url != other.url) return false
        if (icon != other.icon) return false
        return true
    }

    override fun hashCode(): Int {
        // Null fields hash to 0 through Kotlin's nullable hashCode, so a bookmark with all three
        // fields null hashes to 0.
        var result = title.hashCode()
        result = 31 * result + url.hashCode()
        result = 31 * result + icon.hashCode()
        return result
    }
}
