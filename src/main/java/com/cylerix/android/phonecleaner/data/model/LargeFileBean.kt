package com.cylerix.android.phonecleaner.data.model

/**
 * A large file found on storage; beans order by size.
 */
class LargeFileBean : Comparable<LargeFileBean> {
    var apkInfo: ApkInfo? = null
    var path: String = ""
    var size: Long = 0

    override fun compareTo(other: LargeFileBean) = size.compareTo(other.size)
}
