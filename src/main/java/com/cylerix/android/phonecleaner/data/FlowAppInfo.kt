/*
 * Event bean pairing an app's name and optional icon with a day-or-month string.
 */
package com.cylerix.android.phonecleaner.data

import android.graphics.drawable.Drawable
import com.pelrivik.android.base.BaseEventBean

data class FlowAppInfo(
    var name: String,
    var icon: Drawable?,
    var dayOrMonth: String
) : BaseEventBean()
