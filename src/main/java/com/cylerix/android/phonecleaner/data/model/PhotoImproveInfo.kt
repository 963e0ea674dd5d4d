package com.cylerix.android.phonecleaner.data.model

/**
 * A photo offered for compression, and whether the user chose it.
 */
class PhotoImproveInfo {
    var imagePath: String? = null
    var isChoose: Boolean = false
}
