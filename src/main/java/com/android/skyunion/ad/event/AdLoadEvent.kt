package com.android.skyunion.ad.event

/** Posted when a load for an ad type ends, successful or not. */
class AdLoadEvent(val adType: Int, private val success: Boolean) {
    fun isSuccess(): Boolean = success
}
