/*
 * Carries an app's name and optional icon bytes; count defaults to 0 and both flags to false.
 */
package com.cylerix.android.phonecleaner.data

import com.pelrivik.android.base.BaseEventBean

data class DangerousPermissionsApp(
    var name: String,
    var icon: ByteArray?,
    var count: Int = 0,
    var isCompetition: Boolean = false,
    val isAd: Boolean = false
) : BaseEventBean()
