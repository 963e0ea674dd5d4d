/*
 * Serializable wrapper around a nullable list of AppSpecialTrash, so the list can be passed as one
 * object.
 */
package com.cylerix.android.phonecleaner.ui.special.clean

import com.cylerix.android.phonecleaner.data.model.AppSpecialTrash
import java.io.Serializable

data class AppSpecialTrashList(
    var list: ArrayList<AppSpecialTrash>? = null
) : Serializable
