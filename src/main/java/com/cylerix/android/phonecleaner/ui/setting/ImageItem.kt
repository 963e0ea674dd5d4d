/*
 * List row for one image file path, with view type 1. Equality, hashing and toString all rest on
 * filePath alone, so two separate items with the same path count as equal.
 */
package com.cylerix.android.phonecleaner.ui.setting

class ImageItem(var filePath: String): BaseMultiItem() {
    override fun getItemType(): Int = 1

    override fun toString(): String {
        return "ImageItem(filePath=$filePath)"
    }

    override fun hashCode(): Int {
        return filePath.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ImageItem) return false

        if (filePath != other.filePath) return false

        return true
    }
}
