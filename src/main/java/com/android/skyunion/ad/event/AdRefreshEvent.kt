package com.android.skyunion.ad.event

/** Asks lists that hold ads to redraw, when refresh is set. */
class AdRefreshEvent(private val refresh: Boolean) {
    fun shouldRefresh(): Boolean = refresh
}
