/*
 * Event bean pairing an optional threat with an optional AppInfo list; both default to null.
 */
package com.cylerix.android.phonecleaner.data

import com.cylerix.android.phonecleaner.data.model.AppInfo
import com.pelrivik.android.base.BaseEventBean

data class Security(
    var threatInfo: ThreatInfo? = null,
    var list: List<AppInfo>? = null
) : BaseEventBean()
