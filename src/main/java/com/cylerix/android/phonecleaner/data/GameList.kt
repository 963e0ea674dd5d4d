/*
 * Wraps a nullable list of GameItem entries as one local model.
 */
package com.cylerix.android.phonecleaner.data

import com.pelrivik.android.base.BaseLocalModel

data class GameList(
        var game_items: ArrayList<GameItem>?
) : BaseLocalModel()
