/*
 * Wraps a nullable list of bookmarks as one local model.
 */
package com.cylerix.android.browser.bean

import com.pelrivik.android.base.BaseLocalModel

data class BookmarkList(var list: ArrayList<Bookmark>?) : BaseLocalModel()
