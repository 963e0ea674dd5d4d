package com.android.skyunion.ad.event

/** Posted on the RxBus when an ad of a type has loaded or has been shown. */
open class AdEvent(val adType: Int, private val loaded: Boolean, val isShown: Boolean) {
    fun isLoaded(): Boolean = loaded
}
