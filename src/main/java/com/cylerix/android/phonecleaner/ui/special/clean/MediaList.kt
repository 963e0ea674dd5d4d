/*
 * Serializable wrapper around a nullable list of Media items.
 */
package com.cylerix.android.phonecleaner.ui.special.clean

import com.cylerix.android.phonecleaner.bean.Media
import java.io.Serializable

data class MediaList(
    var list: ArrayList<Media>? = null
) : Serializable
