package com.android.skyunion.ad.command

/** Posted when a full-screen ad closes or fails to show. */
class AdCloseCommand(val positionId: String?, private val adClosed: Boolean) {
    fun isAdClosed(): Boolean = adClosed
}
