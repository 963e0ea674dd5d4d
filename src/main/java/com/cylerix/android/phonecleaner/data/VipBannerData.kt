/*
 * Four integers that all default to 0, so any of them can be left out.
 */
package com.cylerix.android.phonecleaner.data

data class VipBannerData(
    val nameId: Int = 0,
    val descId: Int = 0,
    val iconId: Int = 0,
    val color: Int = 0,
)
