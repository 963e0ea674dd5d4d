package com.android.skyunion.ad.event

/** Posted when an ad of a type has been shown. */
class AdShowEvent @JvmOverloads constructor(val adType: Int, private val success: Boolean = true) {
    fun isSuccess(): Boolean = success
}
