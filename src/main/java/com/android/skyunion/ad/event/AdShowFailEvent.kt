package com.android.skyunion.ad.event

/** Posted when an ad of a type failed to show. */
class AdShowFailEvent(val adType: Int)
