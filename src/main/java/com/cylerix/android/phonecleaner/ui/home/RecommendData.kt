/*
 * Describes one recommended feature by its title, description, icon and colour resource ids plus a
 * click action. color stays 0 until resolveColor turns colorId into a colour value.
 */
package com.cylerix.android.phonecleaner.ui.home

import android.content.Context
import androidx.core.content.ContextCompat

data class RecommendData(
    val titleId: Int,
    val descId: Int,
    val iconId: Int,
    val colorId: Int,
    val clickFunction: (context: Context) -> Unit
) {
    var color: Int = 0

    fun resolveColor(context: Context) {
        color = ContextCompat.getColor(context, colorId)
    }
}
