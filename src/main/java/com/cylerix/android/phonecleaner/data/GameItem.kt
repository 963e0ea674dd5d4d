/*
 * Local model for one game entry; every field is nullable and none has a default, so all seven
 * must be passed.
 */
package com.cylerix.android.phonecleaner.data

import com.pelrivik.android.base.BaseLocalModel

data class GameItem(
        var game_id: Int?,
        var icon_url: String?,
        var cover_url: String?,
        var url: String?,
        var name: String?,
        var desc: String?,
        var category_id: Int?
) : BaseLocalModel()
