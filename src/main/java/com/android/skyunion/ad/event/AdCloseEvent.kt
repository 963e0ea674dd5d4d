package com.android.skyunion.ad.event

/** Posted when an ad of a type, shown at a position, has been closed. */
class AdCloseEvent(val adType: Int, val positionId: String)
